/*
 * Drives the charging test and the three-part system test with Robolectric, under AppRule without
 * its server and with a connected tester whose values the tests set by name. Pages start from the
 * main page's battery tiles. Each step is a tap on its start button, a confirm on the prompt, and
 * a wait until the dialog closes. Results are checked through the tester's commands, the report in
 * the result intent, the result page's text, and the rows Room saves under user id 0. One test
 * drives ChargingViewModel alone to map no-load voltages to charging grades for 12 V and 24 V
 * systems.
 */
package com.dorritro.btmobile.pro

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.device.Tester
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity
import com.dorritro.module.battery.activity.charging.ChargingViewModel
import com.dorritro.module.battery.activity.system.SystemTestActivity
import com.dorritro.module.battery.activity.system.SystemTestResultActivity
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** The charging and system tests with the tester stand-in, from the main page to their result pages. */
@RunWith(RobolectricTestRunner::class)
class ChargingSystemJobsTest {

    @get:Rule
    val host = AppRule(withServer = false)

    private fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
    }

    private fun dialogText(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString()

    /** The reports saved on the phone (Room answers off the main thread only). */
    private fun savedReports(): List<ReportEntity> {
        var reports = listOf<ReportEntity>()
        // thread starts at once, and join waits for it, so reports holds the rows when returned.
        thread { reports = AppDatabase.getInstance(app).reportData().getByUserId("0") }.join()
        return reports
    }

    /** The page a tap on the main page's battery tab tile [tile] started. */
    private fun startFromMainPage(tile: Int): Intent {
        val main = open(MainActivity::class.java)
        click(main, tile)
        // last with a non-null component skips intents with no explicit target.
        return startedIntents().last { it.component != null }
    }

    /** Taps the page's next-step button, confirms its prompt and waits while the step runs (its loading shows). */
    private fun nextStep(page: ChargingTestActivity) {
        click(page, R.id.charging_test_start)
        confirmDialog()
        // A step counts as done when the latest dialog is hidden or the page is finishing, since
        // the last step ends with the page finishing.
        assertTrue("step done", runUntil(40000) { !ShadowDialog.getLatestDialog().isShowing || page.isFinishing })
    }

    @Test
    fun chargingTestRunsRippleNoLoadAndLoadedStepsThenResetsAndOpensTheResult() {
        // The tester reads 12.80 V live, a ripple of 30, 14.20 V with no load and 13.90 V loaded.
        val tester = connectTester("voltage" to "12.80", "ripple" to "30", "noload" to "14.20", "loaded" to "13.90")
        val intent = startFromMainPage(R.id.fragment_battery_item3)
        assertEquals(ChargingTestActivity::class.java.name, intent.component?.className)
        val page = open(ChargingTestActivity::class.java, intent)
        // The live voltage reaches the page before any step is tapped.
        assertTrue("live voltage", runUntil { page.voltage == 12.8f })
        repeat(3) { nextStep(page) }
        // Each step sends one DE command, in this order: DE 05, DE 07, DE 06.
        assertEquals(listOf("DE 05", "DE 07", "DE 06"), tester.commands().filter { it.startsWith("DE") })
        assertTrue("reset", runUntil { tester.commands().contains("DF 01") })
        assertTrue(runUntil { page.isFinishing })
        val result = startedIntents().last()
        assertEquals(ChargingTestResultActivity::class.java.name, result.component?.className)
        val report = result.getParcelableExtra<ReportEntity>("report")!!
        assertEquals(30f, report.charging_ripple)
        assertEquals(14.2f, report.charging_noLoad_vol)
        assertEquals(13.9f, report.charging_loaded_vol)
        // 14.20 V with no load lies between 13.20 and 15.00, so it is grade 3, as in the grading
        // test below.
        assertEquals(3, report.charging_test_status)
        assertTrue("saved", runUntil { savedReports().any { it.type == 3 && it.charging_noLoad_vol == 14.2f } })
        val resultPage = open(ChargingTestResultActivity::class.java, result)
        // Voltages show with two decimals followed by V.
        assertEquals("14.20V", resultPage.findViewById<TextView>(R.id.charging_result_no_load_vol).text.toString())
        assertEquals(resultPage.getString(R.string.charging_status2_3),
            resultPage.findViewById<TextView>(R.id.charging_result_tip_text).text.toString())
    }

    @Test
    fun stepOneBelow12Point5VoltsWaitsForTheEngineAndStartsWhenTheVoltageRises() {
        val tester = connectTester("voltage" to "12.00")
        val page = open(ChargingTestActivity::class.java)
        assertTrue(runUntil { page.voltage == 12f })
        click(page, R.id.charging_test_start)
        confirmDialog()
        // At 12.00 V step one does not start. Its tip shows the voltage and keeps updating as the
        // voltage changes.
        assertEquals(page.getString(R.string.charging_step1_middle_tip, 12f), dialogText())
        tester.set("voltage", "12.30")
        assertTrue("tip follows the voltage", runUntil { dialogText() == page.getString(R.string.charging_step1_middle_tip, 12.3f) })
        assertTrue(tester.commands().none { it == "DE 05" })
        tester.set("voltage", "12.60")
        // At 12.60 V, DE 05 goes out without a further tap.
        assertTrue("step one starts by itself", runUntil { tester.commands().contains("DE 05") })
    }

    @Test
    fun veryLowVoltageOrOpenClampsStopTheChargingTest() {
        val tester = connectTester("voltage" to "7.50")
        val low = open(ChargingTestActivity::class.java)
        assertTrue(runUntil { low.voltage == 7.5f })
        assertEquals(low.getString(R.string.tip_voltage_very_low2), dialogText())
        // Counts the commands so far. 1.5 s later the count is unchanged, which shows that a very
        // low voltage stops the readings.
        val reads = tester.commands().size
        runUntil(1500)
        assertEquals("reading stopped", reads, tester.commands().size)
        confirmDialog()
        assertTrue(low.isFinishing)

        tester.set("voltage", "12.60")
        // With a bad clamp, the next page shows a tip at once, and confirming it finishes the
        // page.
        tester.set("clamp", "bad")
        val open = open(ChargingTestActivity::class.java)
        assertTrue(runUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText().isNotEmpty() })
        confirmDialog()
        assertTrue(open.isFinishing)
    }

    @Test
    fun chargingStatusFollowsTheNoLoadVoltageFor12And24VoltSystems() {
        val tester = connectTester()
        val vm = ChargingViewModel()
        var report: ReportEntity? = null
        var tip = 0
        vm.reportLiveData.observeForever { report = it }
        vm.tipLiveData.observeForever { tip = it.code }
        // Pairs of no-load voltage and expected grade. For 12 V: 12.79 gives 1, 12.80 gives 2,
        // 13.20 gives 3, 15.00 gives 4. For 24 V: 25.59 gives 1, 27.00 gives 3, 30.00 gives 4.
        val cases = listOf("12.79" to 1, "12.80" to 2, "13.20" to 3, "15.00" to 4, "25.59" to 1, "27.00" to 3, "30.00" to 4)
        for ((noLoad, status) in cases) {
            tester.set("noload", noLoad)
            // The loaded value 40.00 is above every no-load value, so the last check shows that
            // the reported loaded voltage is held at the no-load one.
            tester.set("loaded", "40.00")
            report = null
            tip = 0
            // The view model runs until tip code 2002, and then startCoreTest yields the report.
            vm.startCoreSecondTest()
            assertTrue(runUntil(40000) { tip == 2002 })
            vm.startCoreTest()
            assertTrue(noLoad, runUntil(40000) { report != null })
            assertEquals(noLoad, status, report!!.charging_test_status)
            assertEquals("loaded never above no-load", noLoad.toFloat(), report!!.charging_loaded_vol)
        }
    }

    /** The system test page's current part (the fragment its nav host shows). */
    private fun part(page: SystemTestActivity): Fragment? =
        page.supportFragmentManager.findFragmentById(R.id.fragment_system)!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun systemTestRunsBatteryCrankingAndChargingPartsAndSavesOneReportForTheResultPage() {
        val tester = connectTester("voltage" to "12.80", "ripple" to "30", "noload" to "14.20", "loaded" to "13.90")
        // The last battery choices (regular battery, CCA, 540) come back, so the page opens ready to start.
        SPUtils.getInstance().put("battery_select1", 0)
        SPUtils.getInstance().put("battery_select2", 0)
        SPUtils.getInstance().put("battery_select_value3", 540)
        val intent = startFromMainPage(R.id.fragment_battery_item4)
        assertEquals(SystemTestActivity::class.java.name, intent.component?.className)
        val page = open(SystemTestActivity::class.java, intent)
        val battery = part(page) as SystemBatteryFragment
        click(page, R.id.battery_test_start)
        assertTrue(runUntil(8000) { tester.commands().containsAll(listOf("FE 02", "FE 03")) })
        // BatteryViewModel's reply filter is blanked: the reading and the result it would decode are handed in.
        battery.viewModel.voltageData.value = 12.8f
        assertTrue(runUntil(8000) { tester.commands().containsAll(listOf("EE 01", "DE 02")) })
        battery.viewModel.reportData.value = ReportEntity().apply {
            battery_cca = 520; battery_soh = 86; battery_soc = 66; battery_vol = 12.8f; battery_resistance = 4.5f
            battery_standard = "CCA"; battery_type = 1; battery_capacity = "540"; battery_test_status = 1
        }
        // A finished battery report moves the page to the cranking part within 2 s.
        assertTrue("cranking part", runUntil(2000) { part(page) is SystemCrankingFragment })
        val cranking = part(page) as SystemCrankingFragment
        // Waits for the dialog to close, then 300 ms more, before tapping cranking start.
        assertTrue(runUntil(15000) { !ShadowDialog.getLatestDialog().isShowing })
        runUntil(300)
        click(page, R.id.cranking_test_start)
        confirmDialog()
        assertTrue("charging part", runUntil(20000) { part(page) is SystemChargingFragment })
        // Cranking is graded 3 by the time the charging part shows, and that part already holds
        // the battery CCA of 520.
        assertEquals(3, cranking.report.cranking_test_status)
        val charging = part(page) as SystemChargingFragment
        assertEquals(520, charging.report.battery_cca)
        assertTrue("live voltage", runUntil { charging.voltage == 12.8f })
        // The same three steps as nextStep, but on the system page.
        repeat(3) {
            click(page, R.id.charging_test_start)
            confirmDialog()
            assertTrue("step done", runUntil(40000) { !ShadowDialog.getLatestDialog().isShowing || page.isFinishing })
        }
        var result: Intent? = null
        // result keeps the first intent seen while the wait runs until the page finishes.
        assertTrue(runUntil { result = result ?: startedIntents().lastOrNull(); result != null && page.isFinishing })
        assertTrue("reset", tester.commands().contains("DF 01"))
        assertEquals(SystemTestResultActivity::class.java.name, result!!.component?.className)
        val report = result!!.getParcelableExtra<ReportEntity>("report")!!
        assertEquals(520, report.battery_cca)
        // Compared with a 0.001 tolerance, as a float.
        assertEquals(9.8f, report.cranking_min_vol, 0.001f)
        assertEquals(14.2f, report.charging_noLoad_vol)
        // singleOrNull requires exactly one saved report, of type 4, carrying the charging ripple.
        assertTrue("saved", runUntil { savedReports().singleOrNull()?.let { it.type == 4 && it.charging_ripple == 30f } == true })
    }

    @Test
    fun systemResultShowsEachPartsValuesAndGradesAndShares() {
        val report = ReportEntity().apply {
            battery_cca = 520; battery_soh = 86; battery_soc = 66; battery_vol = 12.8f; battery_resistance = 4.5f
            battery_standard = "CCA"; battery_type = 1; battery_capacity = "540"; battery_test_status = 1
            cranking_vol = 11.35f; cranking_min_vol = 9.8f; cranking_time = 1568; cranking_test_status = 1
            cranking_voltage_arr = "[12.6, 9.8, 11.35, 12.4]"; cranking_min_index = 1; cranking_start_index = 0
            charging_ripple = 30f; charging_noLoad_vol = 14.2f; charging_loaded_vol = 13.9f; charging_test_status = 3
        }
        val page = open(SystemTestResultActivity::class.java,
            Intent(app, SystemTestResultActivity::class.java).putExtra("report", report))
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        assertEquals("520CCA", text(R.id.system_battery_result_cca))
        assertEquals("86%", text(R.id.system_battery_result_soh))
        assertEquals(page.getString(R.string.battery_status1), text(R.id.system_battery_result_tip_text))
        // The time shows as 1568ms, and the ripple shows as 30.0mV.
        assertEquals("1568ms", text(R.id.system_cranking_result_time))
        assertEquals(page.getString(R.string.cranking_status2_1), text(R.id.system_cranking_result_tip_text))
        assertEquals("30.0mV", text(R.id.system_charging_result_ripple))
        assertEquals(page.getString(R.string.charging_status2_3), text(R.id.system_charging_result_tip_text))
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
        click(page, R.id.system_result_share_btn)
        // Share needs the read permission, and 500 ms lets the chooser start.
        runUntil(500)
        assertEquals(Intent.ACTION_CHOOSER, startedIntents().last().action)
    }
}
