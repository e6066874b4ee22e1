/*
 * Drives the tester jobs through their pages: connecting from the search page, refusing
 * permissions, disconnecting, reconnecting from the main page, Bluetooth switched off, and
 * choosing the Bluetooth mode from Home. It then checks the frame layout and the send queue
 * underneath. Connection state is read live from BaseApplication and stored settings from SPUtils,
 * and waits go through runUntil so background work and the main looper can move on. The last two
 * tests register this class on EventBus to collect ClassBluetoothMsgEvent replies and count
 * BluetoothRespEvent timeouts.
 */
package com.dorritro.btmobile.pro

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothRespEvent
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.tools.PermissionTool
import com.dorritro.btmobile.pro.fragment.MainBatteryFragment
import com.dorritro.device.Tester
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The tester jobs: search and connect, disconnect and reconnect, Bluetooth mode; the frame and queue rules under them. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    @get:Rule
    val host = AppRule(withServer = false)

    @After
    fun reset() {
        // Runs after every test, so a subscriber registered by one test never receives the next
        // test's events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * A getter, so each read asks BaseApplication again and runUntil sees the change.
     */
    private val connected get() = BaseApplication.getInstance().isConnected

    /** Opens the search page, waits for the tester in the list, taps it and confirms. */
    private fun connectFromSearchPage(intent: Intent): BluetoothSearchActivity {
        // Permissions are granted before the page opens; the refusal test leaves them out to reach
        // the denied path.
        shadowOf(app).grantPermissions(*PermissionTool.getPermissions())
        Tester.install()
        val page = open(BluetoothSearchActivity::class.java, intent)
        assertTrue("the tester is listed", runUntil { page.listDialog?.adapter?.devices?.isNotEmpty() == true })
        // RecyclerView has no view holder for a row until it is laid out, so the list gets time
        // before row 0 is looked up.
        runUntil(100)
        val list = page.listDialog!!.findViewById<RecyclerView>(R.id.dialog_bluetooth_recycler)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_bluetooth_lay).performClick()
        page.listDialog!!.findViewById<View>(R.id.dialog_confirm_btn).performClick()
        assertTrue("connected", runUntil { connected })
        runUntil(300)
        return page
    }

    @Test
    fun searchPageFindsTheTesterConnectsAndReturnsToTheTest() {
        val page = connectFromSearchPage(Intent(app, BluetoothSearchActivity::class.java).putExtra("action", "test"))
        assertEquals("BTMobile Pro 5A01", page.findViewById<TextView>(R.id.bluetooth_msg).text.toString())
        // A successful connect stores the tester's address.
        assertEquals(Tester.ADDRESS, SPUtils.getInstance().getString("device_address"))
        assertEquals("V1.2", BaseApplication.getInstance().activeService!!.deviceKey)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_msg_close).performClick()
        // With action "test", closing the connected dialog ends the page with result 200.
        assertEquals(200, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aRefusedPermissionShowsTheTipThenOffersTheSettingsAndNoScanStarts() {
        Tester.install()
        val page = open(BluetoothSearchActivity::class.java)
        val asked = shadowOf(page).lastRequestedPermission
        // Answers every permission the page asked for with PERMISSION_DENIED.
        val denied = IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied)
        runUntil(1000)
        val tip = ShadowDialog.getLatestDialog()
        assertEquals(page.getString(R.string.bluetooth_has_location_service), tip.findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString())
        tip.findViewById<View>(R.id.dialog_tip_success_btn).performClick()
        assertEquals(page.getString(R.string.bluetooth_permission_setting),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString())
        // No list dialog means no scan was started.
        assertEquals(null, page.listDialog)
    }

    @Test
    fun disconnectOnTheSearchPageForgetsTheTester() {
        val page = connectFromSearchPage(Intent(app, BluetoothSearchActivity::class.java))
        // Closes the connected dialog so the latest dialog after the tap is the disconnect
        // confirmation.
        ShadowDialog.getLatestDialog().dismiss()
        click(page, R.id.bluetooth_btn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
        runUntil(3000)
        assertFalse(connected)
        assertFalse(Tester.current().isConnected)
        // The disconnect also clears auto-connect and the stored address, so nothing reconnects
        // later.
        assertFalse(SPUtils.getInstance().getBoolean("auto_connect"))
        assertEquals("", SPUtils.getInstance().getString("device_address"))
        assertEquals(page.getString(R.string.bluetooth_scan), page.findViewById<Button>(R.id.bluetooth_btn).text)
    }

    @Test
    fun mainPageReconnectsTheSavedTesterAtStartAndAfterItDrops() {
        shadowOf(app).grantPermissions(*PermissionTool.getPermissions())
        val tester = Tester.install()
        // With a stored address the main page connects on its own at start.
        SPUtils.getInstance().put("device_address", Tester.ADDRESS)
        val main = open(MainActivity::class.java)
        val batteryTab = main.supportFragmentManager.fragments.first { it is MainBatteryFragment }
        val statusBar = batteryTab.requireView().findViewById<TextView>(R.id.bluetooth_status_text)
        assertTrue(runUntil { connected })
        runUntil(300)
        assertEquals("BTMobile Pro 5A01", statusBar.text.toString())
        tester.set("power", "off")
        assertTrue(runUntil { !connected })
        assertEquals(main.getString(R.string.test_no_connection), statusBar.text.toString())
        tester.set("power", "on")
        // Reconnection runs on its own schedule, so this wait is longer than the default.
        assertTrue("reconnected", runUntil(15000) { connected })
        runUntil(300)
        assertEquals("BTMobile Pro 5A01", statusBar.text.toString())
    }

    @Test
    fun bluetoothSwitchedOffDropsTheTesterAndStopsReconnecting() {
        val tester = connectTester()
        // Both the adapter's state and the broadcast are changed, since the app may react to
        // either.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        runUntil(3000)
        assertFalse(connected)
        assertFalse(BaseApplication.getInstance().autoConnect)
        assertFalse(tester.isConnected)
    }

    /** Long presses Home's tester entry, opens the page it asks for (request 100), picks [pick] (null: none), taps OK; Home gets the result. */
    private fun chooseModeFromHome(pick: Int?): Pair<HomeActivity, BluetoothTypeActivity> {
        val home = open(HomeActivity::class.java)
        home.findViewById<View>(R.id.home_bluetooth_lay).performLongClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        val page = open(BluetoothTypeActivity::class.java, started.intent)
        chooseMode(page, pick)
        assertTrue(page.isFinishing)
        // Hands the page's result code back to Home as its request-100 result.
        shadowOf(home).receiveResult(started.intent, shadowOf(page).resultCode, null)
        return home to page
    }

    @Test
    fun modeChosenFromHomeIsSavedAndTheAppExits() {
        val (home, page) = chooseModeFromHome(pick = 1)
        assertEquals(page.getString(R.string.bluetooth_pro), page.findViewById<Button>(R.id.bluetooth_type_btn).text)
        assertEquals(2, SPUtils.getInstance().getInt("bluetooth_type"))
        assertTrue("result 103 exits the app", home.isFinishing)
    }

    @Test
    fun withTheTypeTheTesterStoredOkWithNoPickKeepsItAndExits() {
        SPUtils.getInstance().put("bluetooth_type", 3) // stored by the BLE service once a tester has connected
        val (home, _) = chooseModeFromHome(pick = null)
        assertEquals(3, SPUtils.getInstance().getInt("bluetooth_type"))
        assertTrue(home.isFinishing)
    }

    // ---- the frame and send-queue rules the jobs rest on ----

    private val replies = mutableListOf<ByteArray>()
    /**
     * Counts BluetoothRespEvent posts, which the queue sends when a command is dropped unanswered.
     */
    private var timeouts = 0

    @Subscribe
    fun reply(event: ClassBluetoothMsgEvent) { replies.add(event.msg) }

    @Subscribe
    fun timeout(event: BluetoothRespEvent) { timeouts++ }

    @Test
    fun framesCarryLengthInvertedLengthAndTheXorOfAllButTheHeader() {
        val clamp = BTMobileCoreCmd.buildClampCheckCmd()
        // Header 55 AA, length 00 07, its inverse FF F8, command FE 02, then the XOR
        // 00^07^FF^F8^FE^02 = FC.
        assertEquals("55 AA 00 07 FF F8 FE 02 FC", clamp.joinToString(" ") { "%02X".format(it) })
        assertTrue(BTMobileCoreCheckCmd.isChecksumValid(clamp))
        // Changes the command byte 02 to 03 so the stored FC no longer matches.
        val broken = clamp.copyOf().also { it[7] = 0x03 }
        assertFalse(BTMobileCoreCheckCmd.isChecksumValid(broken))
        // a firmware chunk: index big-endian, data, then the 16-bit sum of the data low byte first
        val data = ByteArray(128) { 0xF0.toByte() }
        val chunk = BTMobileCoreCmd.buildSerialCmd(data, 5)
        // Bytes 8 to 11 hold chunk index 5 big-endian; the 128 data bytes follow, so the sum
        // starts at 140.
        assertArrayEquals(byteArrayOf(0, 0, 0, 5), chunk.copyOfRange(8, 12))
        // 128 × 0xF0 = 30720 = 0x7800, so the sum bytes are 00 then 78.
        val sum = 128 * 0xF0
        assertArrayEquals(byteArrayOf(sum.toByte(), (sum shr 8).toByte()), chunk.copyOfRange(140, 142))
        assertTrue(BTMobileCoreCheckCmd.isChecksumValid(chunk))
    }

    @Test
    fun aReplyLongerThanOneNotificationArrivesWholeAndOnce() {
        val tester = connectTester()
        EventBus.getDefault().register(this)
        // The third SendMsgEvent argument is the send count, and the second its wait in ms.
        EventBus.getDefault().post(SendMsgEvent(BTMobileCoreCmd.buildFrame(byteArrayOf(0xED.toByte(), 0x04), byteArrayOf(4)), 5000, 3))
        runUntil(1200)
        EventBus.getDefault().post(SendMsgEvent(BTMobileCoreCmd.buildVoltageCmd(255), 5000, 3))
        assertTrue(runUntil { replies.size == 2 })
        val stream = replies[1]
        // Byte 9 holds the sample count; each sample takes two bytes, and one XOR byte ends the
        // frame.
        val n = stream[9].toInt() and 0xFF
        assertTrue("$n samples in one frame", n > 100)
        assertEquals(10 + 2 * n + 1, stream.size)
        assertTrue(BTMobileCoreCheckCmd.isChecksumValid(stream))
        assertEquals(12.60f, BTMobileCoreCheckCmd.parseVoltage(stream), 0.001f)
        // The first two recorded commands are left out; the two sent here must follow in order.
        assertEquals(listOf("ED 04", "FE 03"), tester.commands().drop(2))
    }

    @Test
    fun anUnansweredCommandIsSentCountTimesThenDroppedAndTheQueueMovesOn() {
        val tester = connectTester()
        EventBus.getDefault().register(this)
        // Zeroing the last byte breaks the XOR, so the command gets no answer.
        val unanswered = BTMobileCoreCmd.buildClampCheckCmd().also { it[it.size - 1] = 0 } // broken XOR: the tester ignores it
        EventBus.getDefault().post(SendMsgEvent(unanswered, 300, 3))
        EventBus.getDefault().post(SendMsgEvent(BTMobileCoreCmd.buildReadVoltageCmd(), 300, 3))
        // With a 300 ms wait and 3 sends, the first command is still being retried at 600 ms.
        runUntil(600)
        assertEquals("still retrying", 0, timeouts)
        assertTrue(runUntil(3000) { replies.isNotEmpty() })
        // Exactly one drop is reported before the queued voltage read is answered.
        assertEquals(1, timeouts)
        assertEquals(12.60f, BTMobileCoreCheckCmd.parseVoltage(replies[0]), 0.001f)
        assertEquals("FE 03", tester.commands().last())
    }
}
