/*
 * Exposes the chart line color resource as a zero-argument Int function.
 */
package com.dorritro.module.battery.view

import androidx.core.content.ContextCompat
import com.dorritro.module.battery.R

class ChartVolViewThemeColors(private val view: ChartVolView) : Function0<Int> {
    override fun invoke(): Int {
        // The color is resolved on every call, through the view's context.
        return ContextCompat.getColor(view.getContext(), R.color.chart_line)
    }
}
