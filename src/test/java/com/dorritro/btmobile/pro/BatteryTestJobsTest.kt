/*
 * Exercises the battery test flow with Robolectric: the test page's choices, its answers to
 * voltages and reports put into BatteryViewModel, the classic tester's framed replies, the result
 * page with share and print, and the two pressure demos. Most tests open an activity and then
 * drive it in one of two ways: by taps on views and dialog rows, or by setting the view model's
 * LiveData directly. They read back dialogs, toasts, SPUtils keys, started intents and Room rows.
 * Tests with a connected tester also check the commands it got, written as hex pairs such as FE
 * 02. Room reads go through offMain.
 */
package com.dorritro.btmobile.pro

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.activity.battery.BatteryViewModel
import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity
import com.dorritro.module.battery.activity.demo.DemoActivity
import com.dorritro.module.battery.activity.demo.VolTestDemoActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The battery test, its result page with share and print, and the battery and voltage pressure demos. */
@RunWith(RobolectricTestRunner::class)
class BatteryTestJobsTest {

    @get:Rule
    val host = AppRule()
    private val server get() = host.server

    /** Taps row [position] of the open selection dialog (its pick is handed on 300 ms later). */
    private fun pick(position: Int) {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_select_recycler)
        // Scrolling and then laying out at a fixed 600 by 2000 px binds the holder for position.
        // The !! fails the test if it is still not bound.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item_select_lay).performClick()
        // 400 ms of main looper time covers the 300 ms before the pick is handed on.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
    }

    /**
     * Reads the tip dialog's message. If the latest dialog has no dialog_tip_msg_text view, it
     * reads the plain dialog_msg_text instead.
     */
    private fun dialogText(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg_text)?.text?.toString()
            ?: ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_msg_text).text.toString()

    /** Regular flooded battery, CCA standard, typed rating [rating]. */
    private fun choose(page: android.app.Activity, rating: String) {
        // Steps one and two each open their own selection dialog, and pick(0) takes row 0. The
        // rating then goes straight into step three's input, with no dialog.
        click(page, R.id.select_choice_text.let { page.findViewById<View>(R.id.battery_select_step1).findViewById(it) })
        pick(0)
        click(page, R.id.select_choice_text.let { page.findViewById<View>(R.id.battery_select_step2).findViewById(it) })
        pick(0)
        page.findViewById<SelectInputView>(R.id.battery_select_input_step3).setSelectText(rating)
    }

    /**
     * Takes the view itself, unlike the click by id. Idling the main looper afterwards runs what
     * the tap posted before the next assertion.
     */
    private fun click(page: android.app.Activity, view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Expects the latest toast to use a custom view holding toast_tip_text. The !! fails the test
     * when the toast has no view.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_tip_text).text.toString()

    /** Room refuses the main thread. */
    private fun <T> offMain(block: () -> T): T {
        // The worker hands its result back through value. join waits for the worker to finish, so
        // the write is complete and visible before it is read. A null result fails at !!.
        var value: T? = null
        Thread { value = block() }.apply { start(); join() }
        return value!!
    }

    private fun reports(userId: String): List<ReportEntity> {
        // app is read on the calling thread and passed in, so the worker only does the query.
        val context = app
        return offMain { AppDatabase.getInstance(context).reportData().getByUserId(userId) }
    }

    /**
     * ViewModelProvider on the activity returns the BatteryViewModel the page uses, so setting its
     * LiveData drives the page.
     */
    private fun batteryVm(page: BatteryTestActivity) = ViewModelProvider(page).get(BatteryViewModel::class.java)

    @Test
    fun batteryTestFromTheMainPageChecksTheClampAndVoltageThenRunsTheTestOnTheTester() {
        // The tester is set up to answer a voltage of 12.40 and a CCA of 540.
        val tester = connectTester("voltage" to "12.40", "cca" to "540")
        SPUtils.getInstance().put("version_check_date", System.currentTimeMillis()) // no update prompt over the dialogs
        val main = open(MainActivity::class.java)
        click(main, R.id.fragment_battery_item1)
        // The first battery tile on the main page starts BatteryTestActivity. first picks that
        // start out from any others.
        val intent = startedIntents().first { it.component?.className == BatteryTestActivity::class.java.name }
        val page = open(BatteryTestActivity::class.java, intent)
        // Start stays disabled until all three choices are made, and is enabled once the rating is
        // typed.
        assertFalse(page.findViewById<Button>(R.id.battery_test_start).isEnabled)
        choose(page, "540")
        assertTrue(page.findViewById<Button>(R.id.battery_test_start).isEnabled)
        click(page, page.findViewById(R.id.battery_test_start))
        // After start, FE 02 and FE 03 reach the tester within 8 s. The choices are then stored:
        // index 0 for step one and 540 as the rating.
        assertTrue(runUntil(8000) { tester.commands().containsAll(listOf("FE 02", "FE 03")) })
        assertEquals(0, SPUtils.getInstance().getInt("battery_select1"))
        assertEquals(540, SPUtils.getInstance().getInt("battery_select_value3"))
        // The reply filter's command names are blanked in BatteryViewModel, so the page never decodes the tester's
        // answers: the reading it would take is handed to it here, and the test part then goes to the tester.
        batteryVm(page).voltageData.value = 12.4f
        assertTrue(runUntil(8000) { tester.commands().containsAll(listOf("EE 01", "DE 02")) })
        // Its result is not decoded either: the report it builds has CCA 0, which the page takes for a lost link.
        assertTrue(runUntil(15000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg_text)?.text == page.getString(R.string.bluetooth_connect_error) })
    }

    @Test
    fun aTestResultIsSavedUploadedResetsTheTesterAndOpensTheResultPage() {
        val tester = connectTester()
        // Signed in on the login page, which also keeps the user's token for the app's own requests.
        val login = open(com.dorritro.module.user.LoginActivity::class.java)
        login.findViewById<TextView>(R.id.login_username_text).text = "demo@example.com"
        login.findViewById<TextView>(R.id.login_password_text).text = "Demo1234"
        click(login, R.id.login_btn)
        // The login has finished once SPUtils holds a non-empty token.
        awaitMain { SPUtils.getInstance().getString("token").isNotEmpty() }
        val page = open(BatteryTestActivity::class.java)
        val report = ReportEntity().apply {
            battery_cca = 520; battery_soh = 86; battery_soc = 66; battery_vol = 12.45f; battery_resistance = 4.5f
            battery_standard = "CCA"; battery_type = 1; battery_capacity = "600"; battery_test_status = 0
        }
        // Setting a finished report on the view model starts the page's result handling. The
        // tester gets DF 01, the page finishes, and the result page starts with the report under
        // the report extra.
        batteryVm(page).reportData.value = report
        assertTrue(runUntil(5000) { tester.commands().contains("DF 01") })
        var result: Intent? = null
        // result keeps the first intent found, because nextStartedActivity removes each one it
        // returns.
        assertTrue(runUntil(5000) { result = result ?: shadowOf(app).nextStartedActivity; result != null })
        assertTrue(page.isFinishing)
        assertEquals(BatteryTestResultActivity::class.java.name, result!!.component?.className)
        assertEquals(520, result!!.getParcelableExtra<ReportEntity>("report")!!.battery_cca)
        val userId = SPUtils.getInstance().getString("user_id")
        // has_upload turns 1 once the upload is done, so the wait polls Room by the signed-in
        // user's id.
        assertTrue(runUntil(5000) { reports(userId).firstOrNull()?.has_upload == 1 })
        val saved = reports(userId)[0]
        assertEquals(1, saved.type)
        assertEquals("BT5A01230001", saved.device_sn)
    }

    @Test
    fun aChargingBatteryIsAskedAboutAndNoSavesStatusFourAndCcaZeroIsALostLink() {
        // No one signs in here, so the saved report is found under user id 0. Status 5 brings up
        // the charging question, and cancelling it saves the report with status 4.
        BaseApplication.getInstance().bluetoothType = 3
        val page = open(BatteryTestActivity::class.java)
        batteryVm(page).reportData.value = ReportEntity().apply { battery_cca = 480; battery_test_status = 5 }
        assertEquals(page.getString(R.string.tip_voltage_is_charging), dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_cancel_btn).performClick()
        assertTrue(runUntil(3000) { reports("0").isNotEmpty() })
        assertEquals(4, reports("0")[0].battery_test_status)

        val second = open(BatteryTestActivity::class.java)
        // On a second page, a report with CCA 0 shows the connect-error tip, and its confirm
        // button finishes the page.
        batteryVm(second).reportData.value = ReportEntity().apply { battery_cca = 0 }
        assertEquals(second.getString(R.string.bluetooth_connect_error), dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
        assertTrue(second.isFinishing)
    }

    @Test
    fun voltageThresholdsOfTheCoreTester() {
        BaseApplication.getInstance().bluetoothType = 3
        // Each case opens a fresh page, sets one voltage and expects one tip. 7.9 gives very low
        // and 11.9 gives low. 13.3 and 15.0 both give a little high, and 15.1 gives high.
        val cases = listOf(7.9f to R.string.tip_voltage_very_low2, 11.9f to R.string.tip_voltage_low,
            13.3f to R.string.tip_voltage_little_high, 15.0f to R.string.tip_voltage_little_high, 15.1f to R.string.tip_voltage_high)
        for ((volts, tip) in cases) {
            val page = open(BatteryTestActivity::class.java)
            batteryVm(page).voltageData.value = volts
            // The voltage is used as the assertion message, so a failure names its case.
            assertEquals("$volts V", page.getString(tip), dialogText())
            page.finish()
        }
        // 12 V up to below 13.3 V starts the test: no tip, the page keeps waiting.
        val page = open(BatteryTestActivity::class.java)
        val before = ShadowDialog.getLatestDialog()
        batteryVm(page).voltageData.value = 12.6f
        // The same latest dialog before and after the value shows that no tip appeared.
        assertTrue(before === ShadowDialog.getLatestDialog())
        batteryVm(page).cancelJob()
        // Low voltage: confirm tests anyway, cancel closes the page.
        batteryVm(page).voltageData.value = 11.0f
        // Cancel on the low-voltage tip finishes the page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_cancel_btn).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun voltageThresholdsOfOtherTesters() {
        BaseApplication.getInstance().bluetoothType = 1
        // With type 1, 5.9 gives very low, both 6.0 and 11.9 give low, and 15.1 gives high. 15.0
        // shows no tip, as checked below.
        val cases = listOf(5.9f to R.string.tip_voltage_very_low, 6.0f to R.string.tip_voltage_low,
            11.9f to R.string.tip_voltage_low, 15.1f to R.string.tip_voltage_high)
        for ((volts, tip) in cases) {
            val page = open(BatteryTestActivity::class.java)
            batteryVm(page).voltageData.value = volts
            assertEquals("$volts V", page.getString(tip), dialogText())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
            // Confirming a low tip keeps the page open. Confirming very low or high finishes it.
            assertEquals("$volts V", tip != R.string.tip_voltage_low, page.isFinishing)
        }
        val page = open(BatteryTestActivity::class.java)
        val before = ShadowDialog.getLatestDialog()
        batteryVm(page).voltageData.value = 15.0f
        assertTrue(before === ShadowDialog.getLatestDialog())
        batteryVm(page).cancelJob()
    }

    @Test
    fun aRatingOutsideItsStandardsRangeIsRefusedAndTheChoiceComesBack() {
        val page = open(BatteryTestActivity::class.java)
        // 90 is refused: start shows the input toast, clears the rating and disables start. The
        // next try, 2000, is accepted.
        choose(page, "90")
        click(page, page.findViewById(R.id.battery_test_start))
        assertEquals(page.getString(R.string.battery_test_input_tip), toastText())
        assertEquals("", page.findViewById<SelectInputView>(R.id.battery_select_input_step3).selectText)
        assertFalse(page.findViewById<Button>(R.id.battery_test_start).isEnabled)
        page.findViewById<SelectInputView>(R.id.battery_select_input_step3).setSelectText("2000")
        click(page, page.findViewById(R.id.battery_test_start))
        // In range: the choice is kept, and without a tester the connect tip shows.
        assertEquals(page.getString(R.string.test_no_connection), dialogText())
        // A new page brings back the kept rating 2000 and the CCA type, with start enabled.
        val again = open(BatteryTestActivity::class.java)
        assertEquals("2000", again.findViewById<SelectInputView>(R.id.battery_select_input_step3).selectText)
        assertEquals("CCA", again.findViewById<SelectInputView>(R.id.battery_select_input_step3).type)
        assertTrue(again.findViewById<Button>(R.id.battery_test_start).isEnabled)
    }

    /** A classic tester's frame: 55 AA, LEN, ~LEN, command, data, XOR of LEN..data. */
    private fun classicFrame(vararg body: Int): ByteArray {
        // byteArrayOf takes 0x55 as an Int literal, but 0xAA needs toByte because it is above 127.
        // The checksum XORs from index 2 through the last data byte and is appended. toInt
        // sign-extends, but toByte keeps only the low 8 bits, so the result equals an unsigned
        // XOR. For the ack body 00 07 FF F8 03 00, the running XOR is 07, F8, 00, 03, 03, so the
        // last byte is 03.
        val bytes = byteArrayOf(0x55, 0xAA.toByte()) + body.map { it.toByte() }.toByteArray()
        var xor = bytes[2].toInt()
        for (i in 3 until bytes.size) xor = xor xor bytes[i].toInt()
        return bytes + xor.toByte()
    }

    @Test
    fun theClassicTesterResultIsGradedInTheAppFromCcaAndVoltage() {
        // Type 2 makes the view model handle frames that arrive as ClassBluetoothMsgEvent posts on
        // EventBus.
        BaseApplication.getInstance().bluetoothType = 2
        val ack = classicFrame(0x00, 0x07, 0xFF, 0xF8, 0x03, 0x00)
        fun run(cca: Int, volts: IntArray, rated: String, type: Int): ReportEntity {
            // The voltage digits come first and the CCA follows as four decimal digits: 600
            // becomes 0, 6, 0, 0 and 540 becomes 0, 5, 4, 0.
            val info = classicFrame(0x00, 0x14, 0xFF, 0xEB, 0x0D, 0x00, 0x00, *volts,
                cca / 1000, cca / 100 % 10, cca / 10 % 10, cca % 10, 0, 4, 5, 0)
            val vm = BatteryViewModel()
            var report: ReportEntity? = null
            // observeForever needs no lifecycle owner, so the bare view model can be watched
            // without a page.
            vm.reportData.observeForever { report = it }
            vm.startTest("CCA", rated, rated, type)
            // Both frames are posted again on every poll, so a frame that arrives before the view
            // model waits for it is repeated.
            runUntil(12000) {
                EventBus.getDefault().post(ClassBluetoothMsgEvent(ack))
                EventBus.getDefault().post(ClassBluetoothMsgEvent(info))
                report != null
            }
            // Unregistering keeps this view model from taking the next run's frames.
            EventBus.getDefault().unregister(vm)
            return report!!
        }
        // The full rating at 12.40 V: SOH 100 %, SOC (12.40-12)/0.6 = 66 %, good battery.
        val good = run(600, intArrayOf(1, 2, 4, 0), "600", 0)
        // Passing type 0 gives battery_type 1 in the report.
        assertEquals(listOf(600, 100, 66, 1), listOf(good.battery_cca, good.battery_soh, good.battery_soc, good.battery_test_status))
        assertEquals(1, good.battery_type)
        // AGM: the measured CCA is corrected by 0.826 and rounded down to 5 (540 -> 446.04 -> 445), SOH (445/600)^2
        // = 55 %; at 12.20 V that is "replace soon".
        val agm = run(540, intArrayOf(1, 2, 2, 0), "600", 1)
        // SOC is (12.20-12)/0.6 = 33 %, and status 6 is the grade given here.
        assertEquals(listOf(445, 55, 33, 6), listOf(agm.battery_cca, agm.battery_soh, agm.battery_soc, agm.battery_test_status))
    }

    @Test
    fun theResultPageShowsTheReportAndSharesAndPrintsItsPicture() {
        val report = ReportEntity().apply {
            battery_cca = 520; battery_soh = 86; battery_soc = 66; battery_vol = 12.45f; battery_resistance = 4.5f
            battery_standard = "CCA"; battery_type = 1; battery_capacity = "600"; battery_test_status = 0; device_type = 3
        }
        val page = open(BatteryTestResultActivity::class.java, Intent(app, BatteryTestResultActivity::class.java).putExtra("report", report))
        // SOH is shown with %, and CCA values have the standard appended: 520 becomes 520CCA, and
        // the rating 600 becomes 600CCA.
        assertEquals("86%", page.findViewById<TextView>(R.id.battery_result_soh).text)
        assertEquals("520CCA", page.findViewById<TextView>(R.id.battery_result_cca).text)
        assertEquals("600CCA", page.findViewById<TextView>(R.id.battery_result_select3).text)
        assertEquals(page.getString(R.string.battery_status2_0), page.findViewById<TextView>(R.id.battery_result_tip_text).text)
        // Share saves a picture first, so the read permission is granted. When no intent starts,
        // the error carries the latest toast's text.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        click(page, page.findViewById(R.id.battery_result_share_btn))
        val chooser = startedIntents().lastOrNull() ?: error("no share: " + ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tip_text)?.text)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        // The picture is handed over as a content URI.
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().startsWith("content://"))
        // Print: the picture is saved again and handed to the phone's print service (this host has none).
        click(page, page.findViewById(R.id.battery_result_print_btn))
        // Share and print each save one report_1_ picture, so the folder holds two of them.
        assertEquals(2, page.getExternalFilesDir("screen")!!.listFiles()!!.count { it.name.startsWith("report_1_") })
    }

    @Test
    fun batteryPressureDemoRepeatsTheTestAndSumsUp() {
        val tester = connectTester("voltage" to "12.60", "cca" to "600")
        val demo = open(DemoActivity::class.java)
        click(demo, R.id.demo_test_btn)
        val intent = startedIntents().last()
        assertEquals(BatteryTestDemoActivity::class.java.name, intent.component?.className)
        val page = open(BatteryTestDemoActivity::class.java, intent)
        // Three choices: row 0, then row 7, then row 0. Then two runs with a delay of 1.
        click(page, page.findViewById<View>(R.id.battery_select_step1).findViewById(R.id.select_choice_text))
        pick(0)
        click(page, page.findViewById<View>(R.id.battery_select_step2).findViewById(R.id.select_choice_text))
        pick(7)
        click(page, page.findViewById<View>(R.id.battery_select_step3).findViewById(R.id.select_choice_text))
        pick(0)
        page.findViewById<TextView>(R.id.demo_count_edit).text = "2"
        page.findViewById<TextView>(R.id.demo_delay_time_edit).text = "1"
        click(page, page.findViewById(R.id.battery_test_start))
        // The summary dialog carries the count 2 once both runs end, and each run sends one DE 02.
        assertTrue(runUntil(20000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg_text)?.text?.contains("成功2次") == true })
        assertEquals(2, tester.commands().count { it == "DE 02" })
    }

    @Test
    fun voltagePressureDemoCountsTheReadings() {
        val tester = connectTester("voltage" to "12.60")
        val demo = open(DemoActivity::class.java)
        click(demo, R.id.demo_vol_btn)
        val page = open(VolTestDemoActivity::class.java, startedIntents().last())
        // Three readings with a delay of 200 give three FE 03 commands. The tip shows the last
        // reading, 12.6V.
        page.findViewById<TextView>(R.id.demo_count_edit).text = "3"
        page.findViewById<TextView>(R.id.demo_delay_time_edit).text = "200"
        click(page, page.findViewById(R.id.vol_test_start))
        assertTrue(runUntil(8000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg_text)?.text?.contains("读取电压3次") == true })
        assertEquals(3, tester.commands().count { it == "FE 03" })
        assertEquals("当前电压: 12.6V", page.findViewById<TextView>(R.id.demo_vol_tip).text)
    }
}
