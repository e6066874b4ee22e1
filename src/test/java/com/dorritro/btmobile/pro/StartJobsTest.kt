package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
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
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The opening pages, joined as the app joins them: splash, welcome, terms, home, guide, version, statements. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @get:Rule
    val host = AppRule(withServer = false)

    /**
     * Opens the page of class [cls] that was started since the last look. (Robolectric runs the tests in one
     * sandbox, where a page left by an earlier test may still post its own starts.)
     */
    private fun <T : Activity> follow(cls: Class<T>): T {
        val intent = startedIntents().firstOrNull { it.component?.className == cls.name }
        assertEquals(cls.name, intent?.component?.className)
        return open(cls, intent!!)
    }

    /** The page of class [cls] was started since the last look (it is not opened). */
    private fun assertStarted(cls: Class<*>) {
        val started = startedIntents()
        assertTrue(started.map { it.component?.className }.toString(), started.any { it.component?.className == cls.name })
    }

    private fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    @Test
    fun firstRunGoesFromSplashThroughWelcomeAndTermsToHome() {
        val splash = open(SplashActivity::class.java)
        idle(500)
        assertTrue(splash.isFinishing)
        val welcome = follow(ADActivity::class.java)
        click(welcome, R.id.ad_count_skip)
        assertTrue(welcome.isFinishing)
        val terms = follow(ClauseActivity::class.java)
        click(terms, R.id.clause_agree_btn)
        assertTrue(SPUtils.getInstance().getBoolean("hasShowClause"))
        assertTrue(terms.isFinishing)
        follow(HomeActivity::class.java)
    }

    @Test
    fun laterRunsSkipTheTermsWhenTheCountdownEnds() {
        SPUtils.getInstance().put("hasShowClause", true)
        val welcome = open(ADActivity::class.java)
        idle(3500)
        assertTrue(welcome.isFinishing)
        follow(HomeActivity::class.java)
    }

    @Test
    fun aSignedInUserGoesFromTheWelcomeToTheMainPage() {
        withServer {
            signInDemoUser()
            assertTrue(com.dorritro.btmobile.lib.common.UserInfoManager.getInstance().isLoggedIn())
            SPUtils.getInstance().put("hasShowClause", true)
            click(open(ADActivity::class.java), R.id.ad_count_skip)
            assertStarted(MainActivity::class.java)
        }
    }

    @Test
    fun termsLinksOpenTheStatementsAndDisagreeCloses() {
        val terms = open(ClauseActivity::class.java)
        click(terms, R.id.clause_title)
        assertEquals(1, follow(PolicyActivity::class.java).intent.getIntExtra("key_theme_type", 0))
        click(terms, R.id.clause_item)
        assertEquals(2, follow(PolicyActivity::class.java).intent.getIntExtra("key_theme_type", 0))
        click(terms, R.id.clause_disagree_btn)
        assertTrue(terms.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("hasShowClause"))
    }

    @Test
    fun statementShowsTheBundledPageWhenTheServerFails() {
        val closedPort = ServerSocket(0).use { it.localPort }
        SPUtils.getInstance().put("base_host", "http://127.0.0.1:$closedPort/")
        val policy = open(PolicyActivity::class.java, Intent(app, PolicyActivity::class.java).putExtra("key_theme_type", 2))
        val web = policy.findViewById<WebView>(R.id.policy_web)
        awaitMain { shadowOf(web).lastLoadedUrl != null }
        assertEquals("file:///android_asset/web/privacy_default.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun homeAndGuideReachTheirPagesSkipStoresTheGuestTokenAndTwoBacksExit() {
        val home = open(HomeActivity::class.java)
        click(home, R.id.home_sign_in_btn)
        assertStarted(com.dorritro.module.user.LoginActivity::class.java)
        click(home, R.id.home_register_btn)
        assertStarted(com.dorritro.module.user.RegisterActivity::class.java)
        click(home, R.id.home_bluetooth_lay)
        val guide = follow(GuideActivity::class.java)
        click(guide, R.id.device_bluetooth_btn)
        assertStarted(com.dorritro.module.battery.activity.BluetoothSearchActivity::class.java)
        click(guide, R.id.device_create_account_btn)
        assertStarted(com.dorritro.module.user.LoginActivity::class.java)
        click(home, R.id.home_skip)
        assertEquals("-1", SPUtils.getInstance().getString("token"))
        assertTrue(home.isFinishing)
        assertStarted(MainActivity::class.java)
        val again = open(HomeActivity::class.java)
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(again.isFinishing)
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(again.isFinishing)
    }

    @Test
    fun versionPageShowsVersionYearsAndItsThreeStatements() {
        val version = open(VersionActivity::class.java)
        val year = Calendar.getInstance()[Calendar.YEAR]
        assertTrue(version.findViewById<TextView>(R.id.version_code_text).text.contains("1.0.0.221227"))
        assertTrue(version.findViewById<TextView>(R.id.version_year_txt).text.contains("2020-$year"))
        val ids = listOf(R.id.version_statement_private_txt, R.id.version_statement_policy_txt, R.id.version_statement_copyright_txt)
        ids.forEachIndexed { index, id ->
            click(version, id)
            assertEquals(index + 1, follow(PolicyActivity::class.java).intent.getIntExtra("key_theme_type", 0))
        }
    }
}
