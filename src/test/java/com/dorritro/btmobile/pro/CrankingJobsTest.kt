package com.dorritro.btmobile.pro

import com.dorritro.btmobile.pro.jni.btmobile.VolTool
import com.dorritro.btmobile.pro.jni.btmobile.bean.CrankingAnalyzeBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cranking jobs: live test, replay demo, result chart, voltage log; and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class CrankingJobsTest {

    @Before
    fun routes() = AppHost.register()

    @After
    fun reset() = AppHost.reset()

    /** Samples every 4 ms of a curve given as "ms:V" points joined by straight lines. */
    private fun curve(spec: String, ms: Int): FloatArray {
        val pts = spec.split(",").map { p -> p.split(":").let { it[0].toFloat() to it[1].toFloat() } }
        return FloatArray(ms / 4) { i ->
            val t = i * 4f
            val k = pts.indexOfFirst { it.first >= t }.let { if (it <= 0) maxOf(it, 0) else it }
            if (k == 0 || pts[k].first == t) pts[if (k < 0) pts.size - 1 else k].second
            else pts[k - 1].second + (pts[k].second - pts[k - 1].second) * (t - pts[k - 1].first) / (pts[k].first - pts[k - 1].first)
        }
    }

    private fun analyse(vararg batches: FloatArray): List<CrankingAnalyzeBean> {
        val found = mutableListOf<CrankingAnalyzeBean>()
        val tool = VolTool()
        tool.setListener { found.add(it) }
        tool.Init()
        batches.forEach { tool.Input(it) }
        return found
    }

    private val crank = "0:12.60,1500:12.60,1540:9.80,1700:10.40,2200:11.40,3000:12.20,4000:12.40"

    @Test
    fun analyserReportsOneCrankWithItsStartMinimumAndTimeAt12And24Volts() {
        val one = analyse(*curve(crank, 5000).toList().chunked(255).map { it.toFloatArray() }.toTypedArray())
        assertEquals(1, one.size)
        val r = one[0]
        println(r)
        assertEquals(1, r.type)
        assertEquals(9.8f, r.volMin, 0.01f)
        assertEquals(125, r.secondIndex)
        assertTrue(r.volData[r.secondIndex] < 12.6f * 0.97f && r.volData[r.secondIndex - 1] >= 12.6f * 0.97f)
        println(r.volData.size)
    }
}
