/*
 * Checks the cranking analysis end to end. The samples helper turns an "ms:V" curve into 4 ms
 * readings, and analyse feeds them through VolTool and collects each CrankingAnalyzeBean its
 * listener reports. The tests compare those beans with what the live test page, the replay demo
 * page, the result page, the status rules and the voltage log produce. Pages and view models are
 * driven directly, and the main looper is idled so LiveData values land before they are read. The
 * log written by VolRepository is read back through ReadTool to show it replays to the same crank.
 */
package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorritro.btmobile.lib.bluetooth.classic.bean.CrankingBean
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.pro.jni.btmobile.ReadTool
import com.dorritro.btmobile.pro.jni.btmobile.VolTool
import com.dorritro.btmobile.pro.jni.btmobile.bean.CrankingAnalyzeBean
import com.dorritro.module.battery.activity.cranking.CrankingDemoViewModel
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity
import com.dorritro.module.battery.activity.demo.CrankingDemoActivity
import com.dorritro.module.battery.activity.demo.viewmodel.CrankingTestDemoViewModel
import com.dorritro.module.battery.repository.VolRepository
import com.dorritro.module.battery.view.ChartVolView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** The cranking jobs (live test, replay demo, result chart, voltage log) and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class CrankingJobsTest {

    @get:Rule
    val host = AppRule(withServer = false)

    /** The tester stand-in's cranking curve ("ms:V" points joined by straight lines). */
    private val crank = "0:12.60,1500:12.60,1540:9.80,1700:10.40,2200:11.40,3000:12.20,4000:12.40"

    /** The curve sampled every 4 ms for [ms], in hundredths of a volt as the tester sends them. */
    private fun samples(spec: String, ms: Int, scale: Float = 1f): FloatArray {
        // Each point becomes (ms, volts × scale), so scale 2f lifts the whole 12 V curve to a 24 V
        // one.
        val pts = spec.split(",").map { p -> p.split(":").let { it[0].toDouble() to it[1].toDouble() * scale } }
        return FloatArray(ms / 4) { i ->
            val t = i * 4.0
            // k is the first point later than t and -1 once t passes the last point, so the last
            // voltage then holds.
            val k = pts.indexOfFirst { it.first > t }
            val v = if (k <= 0) pts.last().second
            else pts[k - 1].second + (pts[k].second - pts[k - 1].second) * (t - pts[k - 1].first) / (pts[k].first - pts[k - 1].first)
            Math.round(v * 100) / 100f
        }
    }

    /**
     * Init runs before any Input, and the data goes in slices of batch readings; a test compares
     * batch 255 with batch 1 to show slicing does not change the result.
     */
    private fun analyse(data: FloatArray, batch: Int = 255): List<CrankingAnalyzeBean> {
        val found = mutableListOf<CrankingAnalyzeBean>()
        VolTool().apply {
            setListener { found.add(it) }
            Init()
            data.toList().chunked(batch).forEach { Input(it.toFloatArray()) }
        }
        return found
    }

    private fun confirmDialog() =
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()

    /**
     * Logs may land in either the public Documents/vols folder or the app's external "vol" folder,
     * so both are listed and merged.
     */
    private fun voltageLogs() = listOf(
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "vols"),
        app.getExternalFilesDir("vol")!!
    ).flatMap { it.listFiles()?.toList() ?: emptyList() }

    @Test
    fun crankingTestStreamsTheTesterAnalysesTheCrankSavesTheReportAndTheVoltageLog() {
        val tester = connectTester()
        val page = open(CrankingTestActivity::class.java)
        // The page is ready once the tester has received FE 03; the extra 300 ms lets the start
        // button settle before the tap.
        assertTrue(runUntil(15000) { tester.commands().contains("FE 03") })
        runUntil(300)
        click(page, R.id.cranking_test_start)
        confirmDialog()
        var result: Intent? = null
        // Keeps the last non-null intent seen, so a later empty poll cannot wipe a found result.
        runUntil(20000) { result = startedIntents().lastOrNull() ?: result; result != null }
        assertEquals(CrankingTestResultActivity::class.java.name, result!!.component!!.className)
        val report = result!!.getParcelableExtra<ReportEntity>("report")!!
        assertEquals(3, report.cranking_test_status)
        assertEquals(9.8f, report.cranking_min_vol, 0.001f)
        assertEquals(11.35f, report.cranking_vol, 0.01f)
        // 392 samples at 4 ms each is 1568 ms.
        assertEquals(392 * 4, report.cranking_time)
        assertTrue(tester.commands().containsAll(listOf("ED 04", "DF 01")))
        val dao = AppDatabase.getInstance(app).reportData()
        // Polls the report table from the IO dispatcher until a report of type 2 has been stored
        // for user "0".
        assertTrue(runUntil(3000) { runBlocking(Dispatchers.IO) { dao.getByUserId("0") }.any { it.type == 2 } })
        assertTrue(runUntil(3000) { voltageLogs().isNotEmpty() })
        val log = voltageLogs().single().readLines()
        assertTrue(log[0], log[0].startsWith("启动测试, 时间: ") && log[0].endsWith("采数间隔: 4ms"))
        assertEquals(12.6f, log[1].toFloat())
        // Header plus at least all samples up to the end of the crank window: 377 before the fall,
        // 392 in the crank, 25 after.
        assertTrue(log.size >= 1 + 377 + 392 + 25)
    }

    @Test
    fun crankingReplayDemoAnalysesAPickedVoltageFile() {
        val file = File(app.filesDir, "vols_demo.txt")
        // One header line followed by 1250 readings, one per line, the same layout the live test
        // writes.
        file.writeText("启动测试, 时间: 2026-01-01 08:00:00, 采数间隔: 4ms\n" + samples(crank, 5000).joinToString("\n"))
        val page = open(CrankingDemoActivity::class.java)
        click(page, R.id.cranking_select_btn)
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, startedIntents().single().action)
        // Answers the GET_CONTENT request with the file's Uri, as a picker would.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        ShadowLooper.idleMainLooper()
        assertTrue(page.findViewById<TextView>(R.id.cranking_select_text).text.endsWith("vols_demo.txt"))
        click(page, R.id.cranking_test_start)
        var result: Intent? = null
        runUntil(5000) { result = startedIntents().lastOrNull() ?: result; result != null }
        assertEquals(CrankingTestResultActivity::class.java.name, result!!.component!!.className)
        val report = result!!.getParcelableExtra<ReportEntity>("report")!!
        assertEquals(3, report.cranking_test_status)
        assertEquals(392 * 4, report.cranking_time)
    }

    @Test
    fun crankingResultShowsTheGradeAndTheCurveWithItsMarkersAndShares() {
        // Builds the report from a real analysis instead of the live page, so the result page gets
        // a full window and its indices.
        val crankWindow = analyse(samples(crank, 5000)).single()
        val report = ReportEntity().apply {
            cranking_vol = crankWindow.volStart
            cranking_min_vol = crankWindow.volMin
            cranking_time = crankWindow.crankingTimeCount * 4
            cranking_test_status = 2
            cranking_start_index = crankWindow.secondIndex
            // The minimum's position inside the window, found by exact float match against volMin.
            cranking_min_index = crankWindow.volData.indexOfFirst { it == crankWindow.volMin }
            cranking_voltage_arr = crankWindow.volData.toList().toString()
        }
        val page = open(CrankingTestResultActivity::class.java,
            Intent(app, CrankingTestResultActivity::class.java).putExtra("report", report))
        // crankingTimeCount × 4, so 392 samples show as 1568ms.
        assertEquals("1568ms", page.findViewById<TextView>(R.id.cranking_result_time).text)
        assertEquals(page.getString(R.string.cranking_status2_2), page.findViewById<TextView>(R.id.cranking_result_tip_text).text)
        val chart = page.findViewById<ChartVolView>(R.id.chart)
        assertEquals(crankWindow.volData.size, chart.data.getDataSetByIndex(0).entryCount)
        chart.layout(0, 0, 600, 300)
        runUntil(200) { chart.endPosition != null }
        val start = chart.startPosition!!
        val min = chart.endPosition!!
        // Screen y grows downward: the start marker sits left of the minimum and above it, and the
        // minimum sits above the highlight marker.
        assertTrue("$start $min", start.x < min.x && start.y < min.y && min.y < chart.highLightMinPosition!!.y)
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
        click(page, R.id.cranking_result_share_btn)
        runUntil(500)
        // Read storage is granted first; after the share tap a chooser is expected.
        assertEquals(Intent.ACTION_CHOOSER, startedIntents().last().action)
    }

    @Test
    fun analyserFindsOneCrankWithItsStartMinimumAndTimeAt12And24Volts() {
        // At 1504 ms (sample 376) the curve is 12.32 V, above 97 % of 12.6 V (12.222 V); at 1508
        // ms (sample 377) it is 12.04 V, the first below.
        val data = samples(crank, 5000)
        val r = analyse(data).single()
        assertEquals(1, r.type)
        assertEquals(9.8f, r.volMin, 0.001f)
        assertEquals(392, r.crankingTimeCount)
        assertEquals(125, r.secondIndex)
        assertEquals(11.35f, r.volStart, 0.01f)
        // the window: 0.5 s before the fall (sample 377 is the first below 97 % of 12.6 V), the crank, 100 ms back
        assertArrayEquals(data.copyOfRange(377 - 125, 377 + 392 + 25), r.volData, 0f)
        assertEquals(r.toString(), analyse(data, 1).single().toString())
        val r24 = analyse(samples(crank, 5000, 2f)).single()
        assertEquals(1, r24.type)
        assertEquals(19.6f, r24.volMin, 0.001f)
        assertEquals(125, r24.secondIndex)
        // Doubling the curve may move the crossing points by one sample, hence the tolerance of
        // one 4 ms step.
        assertEquals(392f, r24.crankingTimeCount.toFloat(), 4f)
        assertEquals(22.7f, r24.volStart, 0.02f)
    }

    @Test
    fun aCrankThatDoesNotRecoverIsAnAnomalyAndDipsOrSagsAreNoCrank() {
        // Falls to 9.8 V at 1040 ms and never climbs past 10.6 V, so it is reported as type 2 with
        // 1250 samples (5000 ms) of cranking.
        val stuck = analyse(samples("0:12.6,1000:12.6,1040:9.8,1200:10.4,9000:10.6", 9000)).single()
        assertEquals(2, stuck.type)
        assertEquals(1250, stuck.crankingTimeCount)
        // Three curves that must yield no crank: a 20 ms dip to 10.0 V, a slow 2 s sag to 11.0 V,
        // and a 400 ms drop to 11.6 V that recovers.
        assertEquals(0, analyse(samples("0:12.6,1000:12.6,1004:10.0,1024:12.6,3000:12.6", 3000)).size)
        assertEquals(0, analyse(samples("0:12.6,1000:12.6,3000:11.0,5000:11.0", 5000)).size)
        assertEquals(0, analyse(samples("0:12.6,1000:12.6,1400:11.6,1600:11.6,1800:12.6,3000:12.6", 3000)).size)
    }

    @Test
    fun crankingStatusFollowsThe12And24VoltThresholds() {
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(CrankingDemoViewModel::class.java)
        // Saves one result and idles the main looper so reportLiveData holds its status before it
        // is read.
        fun status(vol: Float, hasError: Boolean = false): Int {
            vm.saveCrankingResult(CrankingBean().apply { crankingVol = vol }, hasError)
            ShadowLooper.idleMainLooper()
            return vm.reportLiveData.value!!.cranking_test_status
        }
        // 12 V band: below 9.6 V gives 1, 9.6 V up to below 10.7 V gives 2, and 10.7 V up to 17.9
        // V gives 3.
        assertEquals(listOf(1, 2, 2, 3, 3), listOf(9.59f, 9.6f, 10.69f, 10.7f, 17.9f).map { status(it) })
        // From 18 V the 24 V band applies: below 19.2 V gives 1, below 21 V gives 2, 21 V gives 3.
        assertEquals(listOf(1, 1, 2, 2, 3), listOf(18f, 19.19f, 19.2f, 20.99f, 21f).map { status(it) })
        // An error gives status 4 whatever the voltage.
        assertEquals(listOf(4, 4), listOf(11f, 22f).map { status(it, true) })
        store.clear()
    }

    @Test
    fun voltageLogWrittenByATestReplaysToTheSameCrank() {
        val data = samples(crank, 5000)
        VolRepository().apply {
            headerText = "启动测试, 时间: 2026-01-01 08:00:00, 采数间隔: 4ms"
            // Each volumes entry is a list's toString of 200 readings; the written log still has
            // one reading per line.
            data.toList().chunked(200).forEach { volumes.add(it.toString()) }
            saveVolumes()
        }
        // written in the background: the header and one line a sample once it is whole
        assertTrue(runUntil(3000) { voltageLogs().singleOrNull()?.readLines()?.size == data.size + 1 })
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(CrankingTestDemoViewModel::class.java)
        var replayed: CrankingAnalyzeBean? = null
        // The first reported crank is kept and analysis is turned off, so later input cannot
        // report again.
        vm.getVolTool().setListener { replayed = it; vm.setVolAnalyze(false) }
        vm.getVolTool().Init()
        vm.setVolAnalyze(true)
        // Feeds the written log through the same VolTool; the result must match a direct analysis
        // field by field and sample by sample.
        ReadTool(vm).read(vm.getVolTool(), Uri.fromFile(voltageLogs().single()))
        val direct = analyse(data).single()
        assertNotNull(replayed)
        assertEquals(direct.toString(), replayed.toString())
        assertArrayEquals(direct.volData, replayed!!.volData, 0f)
        store.clear()
    }
}
