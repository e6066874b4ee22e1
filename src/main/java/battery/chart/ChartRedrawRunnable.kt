/*
 * Computes screen positions for the chart's marker points and the highlighted band, stores them on
 * the chart view, and then redraws it. The start and end indexes come from the constructor, and
 * each position comes from the chart's getPosition using the first data set's axis. Because run()
 * only writes view fields and calls invalidate(), it is meant to be posted after the chart has
 * data and has been laid out.
 */
package battery.chart

import android.util.Log
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.dorritro.module.battery.view.ChartVolView

/**
 * 计算图表中各标记点的坐标并重绘
 */
class ChartRedrawRunnable(
    private val chartView: ChartVolView,
    private val startIndex: Int,
    private val endIndex: Int
) :
    Runnable {
    override fun run() {
        val startIndex = this.startIndex
        val endIndex = this.endIndex
        try {
            // Any failure from here on is caught and logged, and invalidate() is skipped: a
            // missing or non-line data object, or an index outside the first data set.
            val lineData = chartView.data as LineData
            val set = lineData.getDataSetByIndex(0) as ILineDataSet

            //分别得到起止位置的两个点坐标
            val startPoint = set.getEntryForIndex(startIndex)
            val endPoint = set.getEntryForIndex(endIndex)
            chartView.startPosition = chartView.getPosition(startPoint, set.axisDependency)
            chartView.endPosition = chartView.getPosition(endPoint, set.axisDependency)
            //x轴最小值处的点坐标
            val invalidMax = set.getEntryForIndex(chartView.xChartMin.toInt())
            chartView.invalidMaxPosition = chartView.getPosition(invalidMax, set.axisDependency)
            //设置高亮区域
            val highLightMin = Entry(0f, chartView.yChartMin)
            val highLightMax = Entry(0f, chartView.yChartMax)
            chartView.highLightMinPosition = chartView.getPosition(highLightMin, set.axisDependency)
            chartView.highLightMaxPosition = chartView.getPosition(highLightMax, set.axisDependency)
            // Redraws only after all five positions are assigned.
            chartView.invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("123", "绘制图异常")
        }
    }
}
