/*
 * Exposes the white color resource as a zero-argument Int function.
 */
package com.dorritro.module.battery.view

import androidx.core.content.ContextCompat
import com.dorritro.module.battery.R

class ChartVolViewWhiteColor(private val view: ChartVolView) : Function0<Int> {
    override fun invoke(): Int {
        // Returns a packed ARGB color value, looked up on each call.
        return ContextCompat.getColor(view.getContext(), R.color.white)
    }
}
