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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** The charging and system tests with the tester stand-in, from the main page to their result pages. */
@RunWith(RobolectricTestRunner::class)
class ChargingSystemJobsTest {

    @Before
    fun routes() = AppHost.register()

    @After
    fun reset() = AppHost.reset()

    private fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
    }

    private fun dialogText(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString()

    /** The reports saved on the phone (Room answers off the main thread only). */
    private fun savedReports(): List<ReportEntity> {
        var reports = listOf<ReportEntity>()
        thread { reports = AppDatabase.getInstance(app).reportData().getByUserId("0") }.join()
        return reports
    }

    /** The page a tap on the main page's battery tab tile [tile] started. */
    private fun startFromMainPage(tile: Int): Intent {
        val main = open(MainActivity::class.java)
        click(main, tile)
        return startedIntents().last { it.component != null }
    }

    /** Taps the page's next-step button, confirms its prompt and waits while the step runs (its loading shows). */
    private fun nextStep(page: ChargingTestActivity) {
        click(page, R.id.charging_test_start)
        confirmDialog()
        assertTrue("step done", runUntil(40000) { !ShadowDialog.getLatestDialog().isShowing || page.isFinishing })
    }

    @Test
    fun chargingTestRunsRippleNoLoadAndLoadedStepsThenResetsAndOpensTheResult() {
        val tester = connectTester("voltage" to "12.80", "ripple" to "30", "noload" to "14.20", "loaded" to "13.90")
        val intent = startFromMainPage(R.id.fragment_battery_item3)
        assertEquals(ChargingTestActivity::class.java.name, intent.component?.className)
        val page = open(ChargingTestActivity::class.java, intent)
        assertTrue("live voltage", runUntil { page.voltage == 12.8f })
        repeat(3) { nextStep(page) }
        assertEquals(listOf("DE 05", "DE 07", "DE 06"), tester.commands().filter { it.startsWith("DE") })
        assertTrue("reset", runUntil { tester.commands().contains("DF 01") })
        assertTrue(runUntil { page.isFinishing })
        val result = startedIntents().last()
        assertEquals(ChargingTestResultActivity::class.java.name, result.component?.className)
        val report = result.getParcelableExtra<ReportEntity>("report")!!
        assertEquals(30f, report.charging_ripple)
        assertEquals(14.2f, report.charging_noLoad_vol)
        assertEquals(13.9f, report.charging_loaded_vol)
        assertEquals(3, report.charging_test_status)
        assertTrue("saved", runUntil { savedReports().any { it.type == 3 && it.charging_noLoad_vol == 14.2f } })
        val resultPage = open(ChargingTestResultActivity::class.java, result)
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
        assertEquals(page.getString(R.string.charging_step1_middle_tip, 12f), dialogText())
        tester.set("voltage", "12.30")
        assertTrue("tip follows the voltage", runUntil { dialogText() == page.getString(R.string.charging_step1_middle_tip, 12.3f) })
        assertTrue(tester.commands().none { it == "DE 05" })
        tester.set("voltage", "12.60")
        assertTrue("step one starts by itself", runUntil { tester.commands().contains("DE 05") })
    }

    @Test
    fun veryLowVoltageOrOpenClampsStopTheChargingTest() {
        val tester = connectTester("voltage" to "7.50")
        val low = open(ChargingTestActivity::class.java)
        assertTrue(runUntil { low.voltage == 7.5f })
        assertEquals(low.getString(R.string.tip_voltage_very_low2), dialogText())
        val reads = tester.commands().size
        runUntil(1500)
        assertEquals("reading stopped", reads, tester.commands().size)
        confirmDialog()
        assertTrue(low.isFinishing)

        tester.set("voltage", "12.60")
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
        val cases = listOf("12.79" to 1, "12.80" to 2, "13.20" to 3, "15.00" to 4, "25.59" to 1, "27.00" to 3, "30.00" to 4)
        for ((noLoad, status) in cases) {
            tester.set("noload", noLoad)
            tester.set("loaded", "40.00")
            report = null
            tip = 0
            vm.startCoreSecondTest()
            assertTrue(runUntil(40000) { tip == 2002 })
            vm.startCoreTest()
            assertTrue(noLoad, runUntil(40000) { report != null })
            assertEquals(noLoad, status, report!!.charging_test_status)
            assertEquals("loaded never above no-load", noLoad.toFloat(), report!!.charging_loaded_vol)
        }
    }
}
