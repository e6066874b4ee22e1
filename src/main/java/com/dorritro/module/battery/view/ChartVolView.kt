package com.dorritro.module.battery.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import battery.chart.ChartRedrawRunnable
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.MPPointF

/**
 * 启动电压曲线: the cranking curve (one voltage each 4 ms) as a line chart with the crank marked: the band from its
 * start to its lowest point, a marker with its voltage at each (the cranking voltage at the start, the minimum at the
 * lowest point), and the level before the crank. [ChartRedrawRunnable] works out the positions once laid out.
 */
class ChartVolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LineChart(context, attrs) {
    private val themeColor by lazy(ChartVolViewThemeColors(this))
    private val themeSecondColor by lazy(ChartVolViewThemeSecondColors(this))
    private val whiteColor by lazy(ChartVolViewWhiteColor(this))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var minVol = 0f
    private var vol = 0f

    var startPosition: MPPointF? = null
    var endPosition: MPPointF? = null
    var invalidMaxPosition: MPPointF? = null
    var highLightMinPosition: MPPointF? = null
    var highLightMaxPosition: MPPointF? = null

    /** The voltages in sampling order; [type] 1 = a cranking curve. */
    fun setChartData(vols: List<Float>, type: Int) {
        val set = LineDataSet(vols.mapIndexed { i, v -> Entry(i.toFloat(), v) }, "cranking $type")
        set.color = themeColor
        set.lineWidth = 1.5f
        data = LineData(set)
    }

    fun setCrankingInfo(minVol: Float, vol: Float, minIndex: Int, startIndex: Int) {
        this.minVol = minVol
        this.vol = vol
        post(ChartRedrawRunnable(this, startIndex, minIndex))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = startPosition ?: return
        val end = endPosition ?: return
        paint.style = Paint.Style.FILL
        paint.color = themeSecondColor
        paint.alpha = 48
        canvas.drawRect(start.x, highLightMaxPosition!!.y, end.x, highLightMinPosition!!.y, paint)
        paint.alpha = 255
        paint.strokeWidth = dp(1f)
        invalidMaxPosition?.let { canvas.drawLine(it.x, it.y, start.x, it.y, paint) }
        marker(canvas, start, themeSecondColor, String.format("%.2fV", vol))
        marker(canvas, end, themeColor, String.format("%.2fV", minVol))
    }

    private fun marker(canvas: Canvas, at: MPPointF, color: Int, text: String) {
        paint.color = whiteColor
        canvas.drawCircle(at.x, at.y, dp(5f), paint)
        paint.color = color
        canvas.drawCircle(at.x, at.y, dp(3.5f), paint)
        paint.textSize = dp(11f)
        val w = paint.measureText(text) + dp(8f)
        val left = minOf(at.x + dp(6f), width - w)
        val top = at.y - dp(22f)
        canvas.drawRoundRect(left, top, left + w, top + dp(16f), dp(3f), dp(3f), paint)
        paint.color = whiteColor
        canvas.drawText(text, left + dp(4f), top + dp(12f), paint)
    }
}
