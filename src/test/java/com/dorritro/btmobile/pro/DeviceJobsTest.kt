package com.dorritro.btmobile.pro

import com.dorritro.btmobile.lib.app.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tester jobs: search and connect, disconnect and reconnect, Bluetooth mode. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    @Before
    fun routes() = AppHost.register()

    @After
    fun reset() = AppHost.reset()

    @Test
    fun connects() {
        val tester = connectTester()
        val service = BaseApplication.getInstance().activeService!!
        assertEquals("V1.2", service.deviceKey)
        assertEquals("BT5A01230001", service.deviceAddress)
        assertTrue(tester.commands().toString(), tester.commands().containsAll(listOf("FF 01", "FF 02")))
    }
}
