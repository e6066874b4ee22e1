/*
 * Tests the app's server-facing jobs against a fresh StubServer: policy page results, the
 * environment page, a 401 sign-out, the daily update prompt and its confirm, token renewal,
 * request signing, and failures reaching callers. Most tests start an asynchronous call through
 * the LMS SDK or the app, then awaitMain polls the main looper until a callback flag is set or a
 * dialog appears. Some tests stop the server part way through, so the calls that follow become
 * unreachable.
 */
package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Jobs that talk to the server stand-in: statements' answers and the daily update check. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {

    @get:Rule
    val host = AppRule()
    private val server get() = host.server

    @Test
    fun statementAcceptReturns200AndDeclineReturnsNothing() {
        // The same intent opens both instances, so accept and decline are checked on identical
        // pages.
        val intent = Intent(app, PolicyActivity::class.java).putExtra("key_theme_type", 1).putExtra("key_show", true)
        val accepted = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        accepted.findViewById<View>(R.id.policy_ok_btn).performClick()
        // Accepting sets the custom result code 200, not RESULT_OK (-1).
        assertEquals(200, shadowOf(accepted).resultCode)
        assertTrue(accepted.isFinishing)
        val declined = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        declined.findViewById<View>(R.id.policy_no_btn).performClick()
        // A decline leaves RESULT_CANCELED (0).
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).resultCode)
        assertTrue(declined.isFinishing)
    }

    @Test
    fun theEnvironmentPageValidatesSavesTheServerAddressAndRestarts() {
        // activityEnv() only starts the page; nextStartedActivity takes that intent, and the page
        // is then built from it.
        com.dorritro.lms.sdk.LMS.getInstance().activityEnv()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(com.dorritro.lms.sdk.activity.LmsEnvConfigureActivity::class.java.name, started.component?.className)
        val env = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsEnvConfigureActivity::class.java, started).setup().get()
        env.findViewById<android.widget.RadioButton>(R.id.radio_custom).isChecked = true
        val field = env.findViewById<android.widget.EditText>(R.id.et_env)
        // Text that is not a valid address is refused with the url_error_tips toast, and nothing
        // is saved.
        field.setText("not an address")
        env.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(env.getString(R.string.url_error_tips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The address only has to pass validation; no request is sent to it in this test.
        val address = "http://127.0.0.1:8999/"
        field.setText(address)
        env.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(address, com.dorritro.lms.sdk.utils.SPUtils.getInstance(app).get("KEY_BASE_URL"))
        assertEquals(address, com.dorritro.lms.sdk.UrlConstant.BASE_URL)
        // The restart to SplashActivity is posted with a delay, so 600 ms of app time is run
        // before checking for it.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aReplyWithCode401SignsTheUserOut() {
        val lms = com.dorritro.lms.sdk.LMS.getInstance()
        signInDemoUser()
        assertTrue(lms.isLogin())
        // With its tokens revoked, the server answers the next user request with code 401, and the
        // SDK signs the user out.
        server.accounts().revokeTokens()
        var answered = false
        lms.getUserInfo(com.dorritro.lms.sdk.listener.IUserCallback { answered = true })
        awaitMain { answered }
        assertEquals(false, lms.isLogin())
    }

    @Test
    fun aNewerVersionIsPromptedOnceADay() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prompt = main.getString(R.string.updata_new_version_update)
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg_text)?.text == prompt }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(prompt, dialog.findViewById<TextView>(R.id.dialog_tip_msg_text).text)
        dialog.findViewById<View>(R.id.dialog_tip_cancel_btn).performClick()
        assertNotEquals(0L, SPUtils.getInstance().getLong("version_check_date", 0L))
        // Clears the first prompt so it cannot satisfy the second check.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitMain(2000) { ShadowDialog.getLatestDialog() != null }
        // takeIf turns any other dialog's text into null, so the test fails only if the update
        // prompt appears again.
        assertEquals(null, ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg_text)?.text?.takeIf { it == prompt })
    }

    @Test
    fun theUpdateConfirmOpensTheReleasePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prompt = main.getString(R.string.updata_new_version_update)
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg_text)?.text == prompt }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_success_btn).performClick()
        var opened: Intent? = null
        // startedIntents() drains the queue on each poll, so the ACTION_VIEW intent is captured in
        // the same pass it is found.
        awaitMain { startedIntents().firstOrNull { it.action == Intent.ACTION_VIEW }?.also { opened = it } != null }
        assertEquals(server.baseUrl() + "app/download.html", opened?.dataString)
    }

    @Test
    fun aTokenWithLessThanTwelveHoursLeftIsRenewedBeforeTheNextUserRequest() {
        val lms = com.dorritro.lms.sdk.LMS.getInstance()
        signInDemoUser()
        val first = lms.token
        fun askUserInfo() {
            var answered = false
            lms.getUserInfo(com.dorritro.lms.sdk.listener.IUserCallback { answered = true })
            awaitMain { answered }
        }
        askUserInfo()
        assertEquals(first, lms.token)
        // Sets LOGIN_TIME to 13 × 3600 × 1000 = 46,800,000 ms before now; the next user request
        // must renew the token and move LOGIN_TIME later.
        val thirteenHoursAgo = System.currentTimeMillis() - 13 * 3600 * 1000L
        lms.accountManagerHelper.setAccountDataByKey("LOGIN_TIME", thirteenHoursAgo.toString(), true)
        askUserInfo()
        assertNotEquals(first, lms.token)
        assertTrue(lms.isLogin())
        assertTrue(lms.accountManagerHelper.getAccountDataByKey("LOGIN_TIME", true).toLong() > thirteenHoursAgo)
    }

    @Test
    fun bothClientsSignTheirRequestsTheWayTheServerChecks() {
        // getVersion is a suspend call, so runBlocking waits for it; signOf then reports whether
        // the server accepted that path's signature.
        kotlinx.coroutines.runBlocking { com.dorritro.btmobile.lib.http.repository.AppRepository().getVersion("BT_Mobile_Pro") }
        assertEquals("ok", server.signOf("api/v1/app/version/latest"))
        signInDemoUser()
        assertEquals("ok", server.signOf("lenkor-app-auth/oauth/token"))
    }

    @Test
    fun refusedAndUnreachableRequestsReachTheCallerAsFailures() {
        var refused: com.dorritro.lms.sdk.bean.LoginBean? = null
        com.dorritro.lms.sdk.LMS.getInstance().login("demo@example.com", "Wrong1234") { refused = it }
        awaitMain { refused != null }
        // A wrong password gives a LoginBean whose result is false and leaves the user signed out.
        assertEquals(false, refused!!.result)
        assertEquals(false, com.dorritro.lms.sdk.LMS.getInstance().isLogin())
        server.stop()
        var unreachable: com.dorritro.lms.sdk.bean.CommonBean? = null
        com.dorritro.lms.sdk.LMS.getInstance().checkAppUpdate { unreachable = it }
        awaitMain { unreachable != null }
        // With the server stopped, the update check still calls back, but with a code other than
        // 2000.
        assertNotEquals(2000, unreachable!!.code)
    }
}
