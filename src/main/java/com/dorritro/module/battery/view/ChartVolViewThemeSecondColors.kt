/*
 * Exposes the chart's second theme color resource as a zero-argument Int function.
 */
package com.dorritro.module.battery.view

import androidx.core.content.ContextCompat
import com.dorritro.module.battery.R

class ChartVolViewThemeSecondColors(private val view: ChartVolView) : Function0<Int> {
    override fun invoke(): Int {
        // Each call reads the resource again from the view's context.
        return ContextCompat.getColor(view.getContext(), R.color.chart_theme_second)
    }
}
