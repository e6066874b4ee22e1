/*
 * Drives the tester firmware upgrade page end to end under Robolectric. Each test signs in,
 * connects a tester that reports version 1.05, opens the upgrade page and waits for its update
 * button. It then taps the button and judges the result from the toast, the button text, the
 * tester's recorded command frames and the version the tester stores afterwards. Three tests first
 * seed the Room database with an unpacked package on record, whose header model text and recorded
 * version decide the outcome. The first test instead goes through the confirmation dialog and the
 * server's package.
 */
package com.dorritro.btmobile.pro

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.device.Tester
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Firmware upgrade of the tester (/battery/bluetooth/upgrade): version check, download, transfer, reset, result. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpgradeTest {

    /**
     * JUnit looks for the rule on a public member, and a Kotlin property keeps its field private,
     * so the annotation is put on the getter.
     */
    @get:Rule
    val host = AppRule()
    /**
     * Read through the rule on each use rather than kept, so it is always the server the rule
     * holds at that moment.
     */
    private val server get() = host.server

    /**
     * Null when no toast has been shown yet or its view has no tip text view; the runUntil checks
     * below poll this until the expected text appears.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tip_text)?.text?.toString()

    private fun text(page: BluetoothUpgradeActivity, id: Int) = page.findViewById<TextView>(id).text.toString()

    /** Signs in, connects a tester with an older firmware and opens the page once the server's version shows. */
    private fun openWithOlderTester(): Pair<Tester, BluetoothUpgradeActivity> {
        signInDemoUser()
        // Version 1.05 is below the 1.10 the package carries, which is what leads the page to
        // offer the upgrade.
        val tester = connectTester("version" to "1.05", "serial" to "BT006AAG100001")
        val page = open(BluetoothUpgradeActivity::class.java)
        assertTrue(runUntil { page.findViewById<View>(R.id.bluetooth_update_btn).visibility == View.VISIBLE })
        return tester to page
    }

    /** The package the server names, already downloaded and unpacked in the app's Room cache: a .bin of [payload]. */
    private fun cachedPackage(page: BluetoothUpgradeActivity, sku: String, payload: Int, version: String = "1.10"): File {
        // Written under the app's external files directory, which the last test checks is cleared
        // after a failed upgrade.
        val bin = File(page.getExternalFilesDir(null), "cached.BIN")
        // A 45-byte zero header gets the text V1.10 copied in at offset 5 and the model text at
        // offset 13. The refused test passes TDBT007A11 where the others pass TDBT006A11.
        val header = ByteArray(45)
        "V1.10".toByteArray().copyInto(header, 5)
        sku.toByteArray().copyInto(header, 13)
        // The payload follows the header, with byte i set to i*7 truncated to a byte. For example,
        // byte 40 is 280, which wraps to 24.
        bin.writeBytes(header + ByteArray(payload) { (it * 7).toByte() })
        val url = server.baseUrl() + "files/firmware/BT006A_V1.10.zip"
        val db = AppDatabase.getInstance(app)
        // Room rejects queries on the main thread unless told otherwise, so the inserts run on a
        // worker thread. join() makes them land before the test taps the button.
        Thread {
            db.fileDao().insert(FileEntity().apply { this.url = url; path = bin.path; name = "cached.zip" })
            // The core record points at the file record through the package URL as fileId, and its
            // version is the one the tester ends up taking, as the last test shows with 1.09.
            db.btCoreDao().insert(BTCoreEntity().apply { fileId = url; path = bin.path; name = "cached"; this.version = version })
        }.apply { start(); join() }
        return bin
    }

    @Test
    fun anOlderTesterIsUpgradedToTheServersFirmwareAndReportsTheNewVersion() {
        val (tester, page) = openWithOlderTester()
        assertEquals(page.getString(R.string.setting_firmware_update_version) + "V1.05", text(page, R.id.bluetooth_update_version_text))
        assertEquals(page.getString(R.string.setting_firmware_update_uversion) + "V1.10", text(page, R.id.bluetooth_update_tip_text))
        click(page, R.id.bluetooth_update_btn)
        // not on Wi-Fi: the download is confirmed first
        assertTrue(runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // Confirming is what lets the page go on; the 60 s poll that follows covers the fetch, the
        // transfer and the tester's answer.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
        assertTrue(runUntil(60000) { toast() == page.getString(R.string.setting_firmware_update_updating_successful) })
        assertEquals(page.getString(R.string.setting_firmware_update_version) + "V1.10", text(page, R.id.bluetooth_update_version_text))
        assertEquals("1.10", tester.get("version"))
        val frames = tester.commands()
        // One CF 02 frame per 128-byte chunk: the test expects 2048 / 128 = 16 of them for the
        // server's package.
        assertEquals(2048 / 128, frames.count { it == "CF 02" })
        // The frame list is given as the failure message, so a missing command shows the whole
        // sequence that was sent.
        assertTrue(frames.toString(), frames.containsAll(listOf("CF 01", "CF 03", "DF 01")))
    }

    @Test
    fun aPackageWhoseLastChunkIsShortIsSentWhole() {
        val (tester, page) = openWithOlderTester()
        // A 300-byte payload splits as 2 × 128 + 44.
        cachedPackage(page, "TDBT006A11", 300)
        click(page, R.id.bluetooth_update_btn)
        assertTrue(runUntil(40000) { toast() == page.getString(R.string.setting_firmware_update_updating_successful) })
        // 128 + 128 + 44 bytes; the tester checks the image's length and sum before it takes the version
        assertEquals(3, tester.commands().count { it == "CF 02" })
        assertEquals("1.10", tester.get("version"))
    }

    @Test
    fun aPackageForAnotherTesterModelIsRefusedBeforeAnythingIsSent() {
        val (tester, page) = openWithOlderTester()
        cachedPackage(page, "TDBT007A11", 300)
        click(page, R.id.bluetooth_update_btn)
        val failed = page.getString(R.string.setting_firmware_update_updating_error)
        assertTrue(runUntil(10000) { page.findViewById<Button>(R.id.bluetooth_update_btn).text == failed })
        assertTrue(page.findViewById<Button>(R.id.bluetooth_update_btn).isEnabled)
        // No frame starting with CF may have gone out, which shows the model check runs before any
        // transfer. The button stays enabled so the user can try again.
        assertFalse(tester.commands().toString(), tester.commands().any { it.startsWith("CF") })
        assertEquals("1.05", tester.get("version"))
    }

    @Test
    fun aTesterReportingAnotherVersionAfterTheResetFailsAndTheFilesAreRemoved() {
        val (tester, page) = openWithOlderTester()
        // the unpacked package on record says 1.09: the tester takes that name, the server's version is 1.10
        val bin = cachedPackage(page, "TDBT006A11", 300, version = "1.09")
        click(page, R.id.bluetooth_update_btn)
        val failed = page.getString(R.string.setting_firmware_update_updating_error)
        assertTrue(runUntil(40000) { page.findViewById<Button>(R.id.bluetooth_update_btn).text == failed })
        // The tester did take 1.09, yet the page reports an error because it expected 1.10, and it
        // deletes the unpacked file.
        assertEquals("1.09", tester.get("version"))
        assertFalse(bin.exists())
    }
}
