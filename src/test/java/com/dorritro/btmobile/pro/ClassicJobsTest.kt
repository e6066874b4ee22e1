package com.dorritro.btmobile.pro

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCmd
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import com.dorritro.module.battery.activity.battery.BatteryViewModel
import com.dorritro.module.battery.activity.charging.ChargingViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The classic-protocol path: the "pros" mode binds the classic service, whose frames the tester answers. */
@RunWith(RobolectricTestRunner::class)
class ClassicJobsTest {

    @get:Rule
    val host = AppRule(withServer = false)

    private val replies = mutableListOf<ByteArray>()

    @Subscribe
    fun reply(event: ClassBluetoothMsgEvent) { replies.add(event.msg) }

    private val sent = java.util.Collections.synchronizedList(mutableListOf<ByteArray>())

    @Subscribe
    fun sending(event: SendMsgEvent) { sent.add(event.bytes) }

    private fun hex(bytes: ByteArray) = bytes.joinToString(" ") { "%02X".format(it) }

    @Test
    fun theProsModeConnectsOverTheClassicServiceWhichCarriesTheBatteryTestsStartFrame() {
        val page = open(BluetoothTypeActivity::class.java)
        chooseMode(page, pick = 1)
        // The page's result 103 closes the app; its next start reads the saved mode, as BaseApplication.onCreate does.
        BaseApplication.getInstance().bluetoothType = SPUtils.getInstance().getInt("bluetooth_type", 1)
        val tester = connectTester("protocol" to "classic")
        assertTrue(BaseApplication.getInstance().activeService is ClassicBluetoothLeService)
        assertEquals(2, BaseApplication.getInstance().bluetoothType)
        assertEquals("BTMobile Pro 5A01", BaseApplication.getInstance().deviceName)
        EventBus.getDefault().register(this)
        // The battery test's classic steps: the mode frame is blank in the code (no answer, 5 s wait), then the
        // start-test frame (05: battery, CCA digits) is acknowledged.
        val vm = BatteryViewModel()
        vm.startTest("CCA", "600", "600", 3)
        assertTrue(runUntil(8000) { replies.isNotEmpty() })
        vm.cancelJob()
        EventBus.getDefault().unregister(vm)
        assertEquals(listOf("05"), tester.commands())
        assertTrue(BTMobileProCheckCmd.isCmd5Ok(replies[0]))
        // the chosen battery (type 3) and rated 600 CCA, not a fixed 1 and 660
        assertTrue(sent.any { it.contentEquals(BTMobileProCmd.buildStartTestFrame(3, 600)) })
    }

    @Test
    fun aClassicChargingResultIsReportedOnlyWhenItsFrameChecksOut() {
        BaseApplication.getInstance().bluetoothType = 2
        val vm = ChargingViewModel()
        // 0C: no-load 14.20 V, loaded 13.90 V, ripple 30 mV, as decimal digits
        val frame = BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x14, 0xFF.toByte(), 0xEB.toByte(), 0x0C, 0x00, 0x00,
            1, 4, 2, 0, 1, 3, 9, 0, 0, 0, 3, 0))
        vm.receiveMsg(ClassBluetoothMsgEvent(frame.copyOf().also { it[21] = (it[21] + 1).toByte() }))
        ShadowLooper.idleMainLooper()
        assertNull("broken XOR", vm.reportLiveData.value)
        vm.receiveMsg(ClassBluetoothMsgEvent(frame))
        ShadowLooper.idleMainLooper()
        assertEquals(14.2f, vm.reportLiveData.value!!.charging_noLoad_vol, 0.001f)
        EventBus.getDefault().unregister(vm)
    }

    @Test
    fun classicFramesCarryLengthAndXorAndTheClampIsGoodOnlyWhenBothBytesAreZero() {
        val start = BTMobileProCmd.buildStartTestFrame(2, 660)
        assertEquals("55 AA 00 0B FF F4 05 02 00 06 06 00 07", hex(start))
        assertTrue(BTMobileProCheckCmd.isChecksumValid(start))
        // Blank payloads stay blank: the frame is the header and an XOR of nothing (it used to throw).
        assertEquals("55 AA 00", hex(BTMobileProCmd.queryResultCmd()))
        val good = BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x08, 0xFF.toByte(), 0xF7.toByte(), 0x01, 0x00, 0x00))
        val bad = BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x08, 0xFF.toByte(), 0xF7.toByte(), 0x01, 0x00, 0x01))
        assertTrue(BTMobileProCheckCmd.isClampConnectionOk(good))
        assertFalse("00 01 is a bad clamp", BTMobileProCheckCmd.isClampConnectionOk(bad))
        assertFalse("broken XOR", BTMobileProCheckCmd.isClampConnectionOk(good.copyOf().also { it[9] = 0x7F }))
        // Readings come as decimal digits: 1 2 4 6 is 12.46 V.
        val volts = BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x0A, 0xFF.toByte(), 0xF5.toByte(), 0x04, 1, 2, 4, 6))
        assertEquals(12.46f, BTMobileProCheckCmd.parseVoltage(volts), 0.001f)
    }
}
