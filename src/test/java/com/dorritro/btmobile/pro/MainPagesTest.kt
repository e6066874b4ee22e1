/*
 * Exercises both main pages under Robolectric: the phone page, with its ViewPager tabs and popup
 * menu, and the tablet page, chosen by the xlarge landscape qualifiers, with its tiles. Tests tap
 * views, then check the pager index, the title, the latest dialog or popup, and which activities
 * were started. startedClasses consumes the started intents on each call, which the tests rely on.
 * Some call it with the result unused before acting, so later checks, including isEmpty, see only
 * what the taps that follow started. Only the tests needing a signed-in user turn the server on.
 */
package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorritro.btmobile.lib.app.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.dorritro.btmobile.pro.land.MainActivity as LandMainActivity

/** The main pages: phone tabs, tablet tiles and their gates, the exit prompt, and the logout hand-over. */
@RunWith(RobolectricTestRunner::class)
class MainPagesTest {

    /**
     * With the server off by default, the two tests that sign in wrap their steps in withServer.
     */
    @get:Rule
    val host = AppRule(withServer = false)

    /**
     * Each call takes the intents started since the previous call, so the list holds only what the
     * latest taps started.
     */
    private fun startedClasses() = startedIntents().map { it.component?.className }

    /** Taps each view in turn; each with a page named opens that page. */
    private fun tapsOpenTheirPages(page: Activity, pages: List<Pair<Int, String?>>) {
        // A null class marks a tap that only moves within the page, such as changing tab, and is
        // not checked.
        for ((view, cls) in pages) {
            click(page, view)
            // Only the last started class is compared, so a tap that starts several pages passes
            // as long as its own comes last.
            if (cls != null) assertEquals(cls, startedClasses().lastOrNull())
        }
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun phoneMainOpensOnTheBatteryTabTitlesFollowTheTabsAndBackAsksFirst() {
        val main = open(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.main_viewpager)
        // Index 1 is the battery tab and index 3 the settings tab; the title text follows the
        // selected tab.
        assertEquals(1, pager.currentItem)
        click(main, R.id.item_tab_setting_lay)
        assertEquals(3, pager.currentItem)
        assertEquals(main.getString(R.string.app_setting), main.findViewById<TextView>(R.id.base_title_text).text)
        click(main, R.id.item_tab_scan_lay)
        assertEquals(main.getString(R.string.bluetooth_device), main.findViewById<TextView>(R.id.base_title_text).text)
        // Back is sent straight to onKeyDown. The page keeps running until the exit prompt's
        // confirm button is tapped, which finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(main.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aConnectedTesterMovesThePhoneFromTheDeviceTabToTheBatteryTab() {
        val main = open(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.main_viewpager)
        click(main, R.id.item_tab_scan_lay)
        // onActivityResult is protected, so it is reached by reflection. The page is handed
        // request code 101 and result code 200 with no data, and the test expects that to switch
        // the pager to the battery tab.
        val result = Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        result.isAccessible = true
        result.invoke(main, 101, 200, null)
        assertEquals(1, pager.currentItem)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun tabletTilesKeepTheirGatesAndTheUserIconOffersSignIn() {
        val main = open(LandMainActivity::class.java)
        // Auto-connect is turned off after the page opens. The first tile is then expected to show
        // the no-connection prompt instead of opening its test.
        BaseApplication.getInstance().autoConnect = false
        click(main, R.id.main_item1)
        assertEquals(main.getString(R.string.test_no_connection), dialogText(R.id.dialog_tip_msg_text))
        // Tile 5 is gated by sign-in, and signed out it shows the 401 message in the tip dialog.
        click(main, R.id.main_item5)
        assertEquals(main.getString(R.string.http_code401), dialogText(R.id.dialog_tip_msg_text))
        click(main, R.id.base_title_ble)
        assertTrue(startedClasses().contains("com.dorritro.module.battery.activity.BluetoothSearchActivity"))
        click(main, R.id.base_title_user)
        // The user icon shows a popup, taken from the application shadow as the latest popup
        // window. Signed out, its single item reads sign in.
        val popup = shadowOf(app).latestPopupWindow
        assertEquals(main.getString(R.string.app_sign_in), popup.contentView.findViewById<TextView>(R.id.pop_user_item).text)
        popup.contentView.findViewById<View>(R.id.pop_user_item).performClick()
        // Idling the main looper lets work posted by the popup click run before the started
        // intents are read.
        ShadowLooper.idleMainLooper()
        assertTrue(startedClasses().contains("com.dorritro.module.user.LoginActivity"))
    }

    @Test
    fun thePhoneMenuOffersSignInAndItsSettingsItemOpensTheSettingsTab() {
        val main = open(MainActivity::class.java)
        click(main, R.id.base_title_icon)
        val menu = shadowOf(app).latestPopupWindow.contentView
        // Signed out, the menu shows login and hides logout.
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.pop_menu_login).visibility)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.pop_menu_logout).visibility)
        menu.findViewById<View>(R.id.pop_menu_setting).performClick()
        ShadowLooper.idleMainLooper()
        // The menu's settings item moves the pager to tab 3 instead of starting a page.
        assertEquals(3, main.findViewById<ViewPager>(R.id.main_viewpager).currentItem)
        click(main, R.id.base_title_icon)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pop_menu_login).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(startedClasses().contains("com.dorritro.module.user.LoginActivity"))
        click(main, R.id.base_title_icon)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pop_menu_message).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(startedClasses().contains("com.dorritro.module.user.MessageActivity"))
    }

    @Test
    fun theMenuLogoutAsksThenHandsTheLogoutToTheMainPage() {
        withServer {
            signInDemoUser()
            val main = open(MainActivity::class.java)
            // Clears earlier intents so the isEmpty check below sees only what the logout tap
            // started.
            startedClasses()
            click(main, R.id.base_title_icon)
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pop_menu_logout).performClick()
            ShadowLooper.idleMainLooper()
            // The logout item only asks first; nothing is started until the prompt is confirmed.
            assertTrue(startedClasses().isEmpty())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
            ShadowLooper.idleMainLooper()
            // Confirming does not open the login page directly; it starts MainActivity again with
            // action logout, which the later tests show the main page turns into the login page.
            val next = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component?.className)
            assertEquals("logout", next.getStringExtra("action"))
        }
    }

    @Test
    fun settingsAndSearchTabRowsReachTheirPagesWithTheirLoginGates() {
        val main = open(MainActivity::class.java)
        click(main, R.id.item_tab_setting_lay)
        startedClasses()
        click(main, R.id.fragment_setting_item_version)
        assertTrue(startedClasses().contains(VersionActivity::class.java.name))
        click(main, R.id.fragment_setting_item_guide)
        assertTrue(startedClasses().contains("com.dorritro.module.user.PDFSelectActivity"))
        click(main, R.id.fragment_setting_item_language)
        // first() is the language row's intent, because the two startedClasses calls above
        // consumed the version and guide intents.
        val preferences = startedIntents().first()
        assertEquals("com.dorritro.module.user.PersonActivity", preferences.component?.className)
        assertEquals("Preferences", preferences.getStringExtra("Tab"))
        click(main, R.id.fragment_setting_item_feedback)
        // Feedback needs sign-in. Signed out, it starts nothing and shows the 401 message.
        assertTrue(startedClasses().isEmpty())
        assertEquals(main.getString(R.string.http_code401), dialogText(R.id.dialog_tip_msg_text))
        click(main, R.id.item_tab_search_lay)
        click(main, R.id.fragment_search_item)
        // With no tester connected, the search row starts nothing.
        assertTrue(startedClasses().isEmpty())
        click(main, R.id.bluetooth_status_lay)
        assertTrue(startedClasses().contains("com.dorritro.module.battery.activity.BluetoothSearchActivity"))
    }

    @Test
    fun theMainPageHandsALogoutToTheLoginPageOnce() {
        val intent = Intent(app, MainActivity::class.java).putExtra("action", "logout")
        // Started with action logout, the main page opens the login page itself.
        val main = open(MainActivity::class.java, intent)
        assertTrue(startedClasses().contains("com.dorritro.module.user.LoginActivity"))
        // The page removes the extra once it has acted on it, so the same intent does not hand the
        // logout on a second time.
        assertFalse(main.intent.hasExtra("action"))
    }

    @Test
    fun aMainPageStartedAgainHandsTheIntentToTheOneOpen() {
        for (cls in listOf(MainActivity::class.java, LandMainActivity::class.java)) {
            // Both main pages are declared singleTask, so starting one again reaches the open
            // instance through onNewIntent.
            val info = app.packageManager.getActivityInfo(android.content.ComponentName(app, cls), 0)
            assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        startedClasses()
        // newIntent delivers the logout intent to the live page, which must then start exactly one
        // login page.
        main.newIntent(Intent(app, MainActivity::class.java).putExtra("action", "logout"))
        assertEquals(listOf("com.dorritro.module.user.LoginActivity"), startedClasses())
    }

    @Test
    fun withATesterConnectedThePhoneTestTilesAndSettingsRowsOpenTheirPages() {
        withServer {
            signInDemoUser()
            connectTester()
            val main = open(MainActivity::class.java)
            startedClasses()
            // Settings is a tab switch with no page to check, which lets the report and update
            // rows after it be tapped on the settings tab.
            val pages = listOf(
                R.id.fragment_battery_item1 to "com.dorritro.module.battery.activity.battery.BatteryTestActivity",
                R.id.fragment_battery_item2 to "com.dorritro.module.battery.activity.cranking.CrankingTestActivity",
                R.id.fragment_battery_item3 to "com.dorritro.module.battery.activity.charging.ChargingTestActivity",
                R.id.fragment_battery_item4 to "com.dorritro.module.battery.activity.system.SystemTestActivity",
                R.id.item_tab_setting_lay to null,
                R.id.fragment_setting_item_report to "com.dorritro.module.battery.activity.report.ReportActivity",
                R.id.fragment_setting_item_update to "com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity")
            tapsOpenTheirPages(main, pages)
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun withATesterConnectedTheTabletTilesAndTheMessageIconOpenTheirPages() {
        // No sign-in here, so tile 5, which is gated by login, is left out of the list.
        connectTester()
        val main = open(LandMainActivity::class.java)
        startedClasses()
        val pages = listOf(
            R.id.main_item1 to "com.dorritro.module.battery.activity.battery.BatteryTestActivity",
            R.id.main_item2 to "com.dorritro.module.battery.activity.cranking.CrankingTestActivity",
            R.id.main_item3 to "com.dorritro.module.battery.activity.charging.ChargingTestActivity",
            R.id.main_item4 to "com.dorritro.module.battery.activity.system.SystemTestActivity",
            R.id.main_item6 to "com.dorritro.module.battery.activity.report.ReportActivity",
            R.id.base_title_message to "com.dorritro.module.user.land.MessageActivity")
        tapsOpenTheirPages(main, pages)
    }
}
