/*
 * End-to-end Robolectric tests of the account flows. Each test drives real activities by typing
 * into fields and clicking views, waits through awaitMain for the server's answers, and then
 * checks preferences, login state, started intents and dialogs. The host rule supplies the server,
 * whose account records the tests read to get mailed codes and to confirm that accounts exist. The
 * first group walks the full jobs, and the second checks the validation and error paths those jobs
 * rely on.
 */
package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.SharedManager
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.user.LoginActivity
import com.dorritro.module.user.NavForgetActivity
import com.dorritro.module.user.PersonActivity
import com.dorritro.module.user.RegisterActivity
import com.dorritro.module.user.ThirdRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The account jobs against the server stand-in: login, skip, register, third-party register, forgot password, profile, the login SDK's pages. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * JUnit makes a new instance, and so a new rule, for each test. The getter reads host.server
     * on every access instead of caching it.
     */
    @get:Rule
    val host = AppRule()
    private val server get() = host.server

    /**
     * Sets the text directly on the EditText with that id, without focus or key events.
     */
    private fun type(page: Activity, id: Int, text: String) = page.findViewById<EditText>(id).setText(text)

    /**
     * Reads the text view with the given id from the dialog created most recently. Gives null when
     * there is no dialog or no such view.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Reads the text from the app's custom toast layout. A toast without toast_tip_text gives
     * null, so the SDK page tests use getTextOfLatestToast instead.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tip_text)?.text?.toString()

    /** Taps a view that a double-tap guard watches, after the guard's half second. */
    private fun tap(page: Activity, id: Int) {
        // The extra 10 ms over half a second keeps the tap clear of the guard's boundary. This is
        // real clock time, not looper time.
        Thread.sleep(510)
        click(page, id)
    }

    /**
     * Opens the login page with the given action extra and fills both fields. It then waits until
     * the page either finishes on success or shows a message dialog on failure, and callers check
     * isFinishing to tell which.
     */
    private fun login(email: String, password: String, action: String = "login"): LoginActivity {
        val page = open(LoginActivity::class.java, Intent(app, LoginActivity::class.java).putExtra("action", action))
        type(page, R.id.login_username_text, email)
        type(page, R.id.login_password_text, password)
        tap(page, R.id.login_btn)
        // Either outcome ends the wait, so a wrong password returns quickly with the page still
        // open.
        awaitMain { page.isFinishing || dialogText(R.id.dialog_msg_text) != null }
        return page
    }

    @Test
    fun loginKeepsTheTokenAndTheUserAndGoesHome() {
        // With home_login, the last started intent carries the to_main action, as the final
        // assertion checks.
        val page = login("demo@example.com", "Demo1234", "home_login")
        assertTrue(page.isFinishing)
        assertTrue(UserInfoManager.getInstance().isLoggedIn())
        // login_type records how the session began: user here, and third after the third-party
        // flow below.
        assertEquals("user", SPUtils.getInstance().getString("login_type"))
        assertEquals("demo@example.com", SharedManager.getUsername())
        assertEquals("to_main", startedIntents().last().getStringExtra("action"))
    }

    @Test
    fun skipLoginStoresTheSkipTokenAndGoesToMain() {
        val page = open(LoginActivity::class.java)
        click(page, R.id.login_skip)
        // Skipping stores -1 as the token while isLoggedIn stays false, so a token value alone
        // does not mean a session.
        assertEquals("-1", SPUtils.getInstance().getString("token"))
        assertFalse(UserInfoManager.getInstance().isLoggedIn())
        assertEquals(HomeActivity::class.java.name, startedIntents().last().component?.className)
    }

    @Test
    fun registerWithTheMailedCodeCreatesTheAccountAndGoesToLogin() {
        val email = "new.user@example.com"
        val page = open(RegisterActivity::class.java)
        type(page, R.id.register_email_text, email)
        tap(page, R.id.register_email_captcha_btn)
        // Waits until the server holds a code and the send button has started its countdown at
        // 60s.
        awaitMain { server.accounts().lastCode(email) != null && page.findViewById<TextView>(R.id.register_email_captcha_btn).text == "60s" }
        // The mailed code is read from the server's account records.
        type(page, R.id.register_email_captcha_text, server.accounts().lastCode(email))
        type(page, R.id.register_email_password_text, "Secret123")
        type(page, R.id.register_email_confirm_password_text, "Secret123")
        // The agreement box is checked directly. Without it, the register button shows
        // register_agreement_tip, as the rules test below shows.
        page.findViewById<CheckBox>(R.id.register_email_agree).isChecked = true
        tap(page, R.id.register_email_btn)
        awaitMain { dialogText(R.id.dialog_msg_text) == page.getString(R.string.tip_registered_successfully) }
        assertTrue(server.accounts().exists(email))
        // Closing the success dialog is what starts the login page with to_login and finishes this
        // one.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_msg_close).performClick()
        assertEquals("to_login", startedIntents().last().getStringExtra("action"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun twitterSignInOfAnUnboundIdRegistersBindsAndSignsIn() {
        val login = open(LoginActivity::class.java)
        click(login, R.id.login_twitter)
        // the provider's sign-in (stand-in) asks for the account
        val signIn = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The entered account is a third-party id with no bound user, which sends the app to
        // ThirdRegisterActivity.
        signIn.findViewById<EditText>(android.R.id.edit).setText("alice@twitter.example")
        signIn.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // Polls until some activity has been started and keeps that intent for the checks below.
        awaitMain { started = startedIntents().lastOrNull(); started != null }
        assertEquals(ThirdRegisterActivity::class.java.name, started!!.component?.className)
        // The page is built from that same intent, so it gets the extras the login page prepared.
        val page = open(ThirdRegisterActivity::class.java, started!!)
        type(page, R.id.third_register_email_text, "third@example.com")
        tap(page, R.id.third_register_captcha_btn)
        awaitMain { server.accounts().lastCode("third@example.com") != null }
        type(page, R.id.third_register_captcha_text, server.accounts().lastCode("third@example.com"))
        page.findViewById<CheckBox>(R.id.third_register_agree).isChecked = true
        tap(page, R.id.third_register_btn)
        // the sign-in waits 100 ms on the app's clock before it goes on
        awaitMain { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); dialogText(R.id.dialog_msg_text) != null }
        // The looper is advanced 50 ms on each check, so two checks cover the delay before the
        // message dialog appears.
        assertEquals(page.getString(R.string.tip_registered_successfully), dialogText(R.id.dialog_msg_text))
        assertTrue(server.accounts().exists("third@example.com"))
        // third shows the session was opened through the third-party flow, not the plain login.
        assertEquals("third", SPUtils.getInstance().getString("login_type"))
        assertTrue(UserInfoManager.getInstance().isLoggedIn())
    }

    @Test
    fun forgotPasswordSetsTheNewPasswordAndShowsTheResultPage() {
        val page = open(NavForgetActivity::class.java)
        type(page, R.id.forget_email_text, "demo@example.com")
        tap(page, R.id.forget_email_captcha_btn)
        // Unlike register, this page reports the sent code in a dialog, so the wait is on
        // send_email_tip.
        awaitMain { dialogText(R.id.dialog_msg_text) == page.getString(R.string.send_email_tip) }
        type(page, R.id.forget_email_captcha_text, server.accounts().lastCode("demo@example.com"))
        type(page, R.id.forget_email_password_text, "NewPass123")
        type(page, R.id.forget_email_confirm_password_text, "NewPass123")
        tap(page, R.id.forget_email_btn)
        val nav = Navigation.findNavController(page, R.id.fragment_forget)
        // Each check advances looper time by 300 ms, so delayed navigation can run before the
        // destination is compared.
        awaitMain { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); nav.currentDestination?.id == R.id.forgetPasswordFragment }
        assertEquals(R.id.forgetPasswordFragment, nav.currentDestination?.id)
        // Logging in with the new password proves the server saved it, not just that the result
        // page appeared.
        assertTrue(login("demo@example.com", "NewPass123").isFinishing)
        val again = open(NavForgetActivity::class.java)
        // Back from the first fragment finishes the activity, because there is no earlier step to
        // return to.
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun profileSavesTheNewNicknameOnTheServer() {
        login("demo@example.com", "Demo1234")
        // the settings row opens the page with no "Tab" (ARouter hands over an empty bundle)
        val page = open(PersonActivity::class.java, Intent(app, PersonActivity::class.java).putExtras(android.os.Bundle()))
        click(page, R.id.person_name_btn)
        type(page, R.id.person_name_edit, "Demo Driver")
        click(page, R.id.person_save)
        // Waits for the local nickname preference, which holds the new name once the save has gone
        // through.
        awaitMain { SPUtils.getInstance().getString("nickname") == "Demo Driver" }
        assertEquals(page.getString(R.string.tip_save_success), toastText())
        var name: String? = null
        // Reads the name back through the SDK with an IPersonCallback. A null userName becomes an
        // empty string, so the wait below still ends.
        LMS.getInstance().getUserInfo(com.dorritro.lms.sdk.listener.IPersonCallback { name = it.userName ?: "" })
        awaitMain { name != null }
        assertEquals("Demo Driver", name)
    }

    @Test
    fun changePasswordChecksTheOldOneSendsTheCodeAndSavesTheNewOne() {
        login("demo@example.com", "Demo1234")
        val page = open(PersonActivity::class.java, Intent(app, PersonActivity::class.java).putExtra("Tab", "Basics"))
        click(page, R.id.person_password_btn)
        // The password row starts UpdatePasswordActivity for a result. The test builds that page
        // from the same intent, so its result can be routed back.
        val request = startedIntents().last()
        val update = Robolectric.buildActivity(com.dorritro.module.user.UpdatePasswordActivity::class.java, request).setup().get()
        tap(update, R.id.update_captcha_btn)
        // This page confirms the sent code with a toast, not a dialog.
        awaitMain { toastText() == update.getString(R.string.send_email_tip) }
        type(update, R.id.update_old_password_text, "Demo1234")
        type(update, R.id.update_new_password_text, "Changed123")
        type(update, R.id.update_confirm_password_text, "Changed123")
        type(update, R.id.update_captcha_text, server.accounts().lastCode("demo@example.com"))
        click(update, R.id.update_password_btn)
        // The toast text serves as the failure message, so a refused change shows why.
        assertTrue(toastText() ?: "", update.isFinishing)
        // Hands the update page's result intent back with result code 200, as if the finished page
        // had returned to the profile.
        org.robolectric.Shadows.shadowOf(page).receiveResult(request, 200, org.robolectric.Shadows.shadowOf(update).resultIntent)
        // The new password reaches SharedManager only when the profile is saved, which the next
        // check confirms.
        click(page, R.id.person_save)
        awaitMain { dialogText(R.id.dialog_msg_text) == page.getString(R.string.tip_save_success) }
        assertEquals("Changed123", SharedManager.getPassword())
        assertTrue(login("demo@example.com", "Changed123").isFinishing)
    }

    @Test
    fun twoLoginSdkRequestsAtOnceEachAnswerTheirOwnCaller() {
        login("demo@example.com", "Demo1234")
        var info: com.dorritro.lms.sdk.bean.CommonBean? = null
        var picture: com.dorritro.lms.sdk.bean.CommonBean? = null
        // Both requests go out before either answer is awaited, so their answers overlap.
        LMS.getInstance().getUserInfo(com.dorritro.lms.sdk.listener.ICommonCallback { info = it })
        LMS.getInstance().getGraphicalCode(com.dorritro.lms.sdk.listener.ICommonCallback { picture = it })
        awaitMain { info != null && picture != null }
        // The user info answer must contain the account email and the graphical code answer must
        // not, so neither callback got the other's answer. The data string doubles as the failure
        // message.
        assertTrue(info!!.data, info!!.data.contains("demo@example.com"))
        assertFalse(picture!!.data, picture!!.data.contains("demo@example.com"))
    }

    @Test
    fun theLoginSdkRenamesAndDeletesTheAccount() {
        login("demo@example.com", "Demo1234")
        // activityUserInfo starts the SDK's user page, and the test builds it from the last
        // started intent.
        LMS.getInstance().activityUserInfo()
        val info = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsUserInfoActivity::class.java, startedIntents().last()).setup().get()
        click(info, R.id.ll_lms_nick)
        val rename = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsModifyNameActivity::class.java, startedIntents().last()).setup().get()
        type(rename, R.id.et_nickName, "Renamed")
        click(rename, R.id.btn_confirm)
        // The rename page finishes itself once the server accepts the name.
        awaitMain { rename.isFinishing }
        click(info, R.id.ll_del_user)
        val delete = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsDelUserActivity::class.java, startedIntents().last()).setup().get()
        click(delete, R.id.tv_getcode)
        // the page tells in a dialog that the code was sent, when the server's answer comes
        awaitMain { server.accounts().lastCode("demo@example.com") != null && ShadowDialog.getLatestDialog()?.isShowing == true }
        // Kept so the wait below can tell when a different dialog, the delete confirmation,
        // replaces it.
        val sent = ShadowDialog.getLatestDialog()
        type(delete, R.id.et_code, server.accounts().lastCode("demo@example.com"))
        tap(delete, R.id.btn_confirm)
        awaitMain { ShadowDialog.getLatestDialog() !== sent }
        // tv_right_btn is the confirming button of that dialog, and pressing it deletes the
        // account.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right_btn).performClick()
        awaitMain { !server.accounts().exists("demo@example.com") }
        assertFalse(server.accounts().exists("demo@example.com"))
        // The SDK's login state is awaited on its own, since it is checked apart from the server
        // record.
        awaitMain { !LMS.getInstance().isLogin() }
        assertFalse(LMS.getInstance().isLogin())
    }

    @Test
    fun theLoginSdkUserPageUploadsTheCroppedAvatarOpensTheHiddenPagesAndLogsOut() {
        login("demo@example.com", "Demo1234")
        LMS.getInstance().activityUserInfo()
        val info = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsUserInfoActivity::class.java, startedIntents().last()).setup().get()
        // Storage permissions are granted beforehand, so no system permission prompt interrupts
        // the picker.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The dialog that opens holds a layout of two rows. Its second child, clicked next, leads
        // to the image picker, while the camera test uses the first.
        click(info, R.id.ll_lms_head)
        ((ShadowDialog.getLatestDialog().window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        val pick = org.robolectric.Shadows.shadowOf(info).nextStartedActivityForResult
        // A 400 by 300 PNG in the cache directory serves as the picked image.
        val picture = java.io.File(app.cacheDir, "picture.png")
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // Returns the picture's file uri as if it had been picked. The page then starts the crop
        // activity for a result.
        org.robolectric.Shadows.shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
        val crop = org.robolectric.Shadows.shadowOf(info).nextStartedActivityForResult
        // The uCrop activity is built from the page's crop intent, and its own result code and
        // intent are fed back unchanged.
        val cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity::class.java, crop.intent).setup().get()
        org.robolectric.Shadows.shadowOf(info).receiveResult(crop.intent, org.robolectric.Shadows.shadowOf(cropper).resultCode, org.robolectric.Shadows.shadowOf(cropper).resultIntent)
        // Success shows as the SDK's own update toast, read as plain text rather than through the
        // custom toast layout.
        awaitMain { ShadowToast.getTextOfLatestToast() == info.getString(R.string.lms_person_update_success) }
        var avatar: String? = null
        LMS.getInstance().getUserInfo(com.dorritro.lms.sdk.listener.IPersonCallback { avatar = it.profilePicture ?: "" })
        awaitMain { avatar != null }
        assertTrue(avatar!!.endsWith("-secret"))
        // Called only for its effect, so that startedIntents().single() below finds just the one
        // intent started by the ten taps.
        startedIntents()
        // Ten taps on this row open the hidden info page, and exactly one start is expected.
        repeat(10) { click(info, R.id.ll_topdonid) }
        val hidden = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.info.LmsInfoActivity::class.java, startedIntents().single()).setup().get()
        // Clicking the first list entry must open the child info page.
        hidden.findViewById<android.widget.ListView>(R.id.list_view).performItemClick(null, 0, 0)
        assertEquals(com.dorritro.lms.sdk.activity.info.LmsChildInfoActivity::class.java.name, org.robolectric.Shadows.shadowOf(hidden).nextStartedActivity.component?.className)
        click(info, R.id.btn_lms_logout)
        // Confirming on the logout dialog ends the SDK session and closes the user page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right_btn).performClick()
        assertFalse(LMS.getInstance().isLogin())
        assertTrue(info.isFinishing)
    }

    @Test
    fun theLoginSdkUserPageCameraChoiceHandsTheCameraAFileProviderUri() {
        login("demo@example.com", "Demo1234")
        LMS.getInstance().activityUserInfo()
        val info = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsUserInfoActivity::class.java, startedIntents().last()).setup().get()
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        click(info, R.id.ll_lms_head)
        ((ShadowDialog.getLatestDialog().window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
        // Child 0 of the chooser is the camera row, which starts a capture intent for a result.
        val camera = org.robolectric.Shadows.shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The output uri must come from the app's FileProvider authority, because a raw file uri
        // cannot be passed to another app from API 24.
        assertEquals("${app.packageName}.fileprovider", camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)?.authority)
    }

    @Test
    fun theLoginSdkChangesThePasswordWithTheMailedCode() {
        login("demo@example.com", "Demo1234")
        LMS.getInstance().activityUserInfo()
        val info = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsUserInfoActivity::class.java, startedIntents().last()).setup().get()
        click(info, R.id.ll_lms_pass)
        val page = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsModifyPassActivity::class.java, startedIntents().last()).setup().get()
        // The page's fields are found by position in its root layout: 0 the code, 1 the send-code
        // view, 2 and 3 the new password twice, 4 the confirm button.
        val fields = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        fields.getChildAt(1).performClick()
        // The send-code click counts as answered once the server records a code for the account.
        awaitMain { server.accounts().lastCode("demo@example.com") != null }
        (fields.getChildAt(0) as EditText).setText(server.accounts().lastCode("demo@example.com"))
        (fields.getChildAt(2) as EditText).setText("Sdkpass123")
        (fields.getChildAt(3) as EditText).setText("Sdkpass123")
        fields.getChildAt(4).performClick()
        awaitMain { page.isFinishing }
        // If the page did not finish, the latest toast text serves as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast() ?: "", page.isFinishing)
        assertTrue(login("demo@example.com", "Sdkpass123").isFinishing)
    }

    @Test
    fun theLoginSdkOwnLoginScreenShowsThePrivacyStatementAndSignsIn() {
        LMS.getInstance().activityLogin()
        val page = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsLoginActivity::class.java, startedIntents().last()).setup().get()
        // tv_private opens the privacy statement. The wait ends once an activity start is pending.
        click(page, R.id.tv_private)
        awaitMain { org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null }
        val statement = startedIntents().last()
        assertEquals(com.dorritro.lms.sdk.activity.LmsStatementActivity::class.java.name, statement.component?.className)
        // The statement page is built only to show that it opens, and nothing on it is checked.
        Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsStatementActivity::class.java, statement).setup()
        type(page, R.id.et_name, "demo@example.com")
        page.findViewById<com.dorritro.lms.sdk.weiget.ExpandEditText>(R.id.et_pass).setText("Demo1234")
        click(page, R.id.btn_login)
        // Login completes asynchronously, so isLogin is awaited before it is asserted.
        awaitMain { LMS.getInstance().isLogin() }
        assertTrue(LMS.getInstance().isLogin())
    }

    @Test
    fun theLoginSdkOwnScreenRegistersWithTheMailedCodeAndResetsThePassword() {
        // activityRegister starts the same LmsLoginActivity, and the test builds it from that
        // intent.
        LMS.getInstance().activityRegister(null)
        val page = Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsLoginActivity::class.java, startedIntents().last()).setup().get()
        val email = "sdk.user@example.com"
        // Runs register mode and then forgot mode on the same page, with the same email and the
        // same steps.
        for (mode in listOf("register", "forgot")) {
            // For the second pass, the page is switched through tv_type_action and then
            // tv_forgetpass into its forgotten-password mode.
            if (mode == "forgot") { click(page, R.id.tv_type_action); click(page, R.id.tv_forgetpass) }
            type(page, R.id.et_name, email)
            page.findViewById<CheckBox>(R.id.cb_private).isChecked = true
            click(page, R.id.btn_ver)
            awaitMain { server.accounts().lastCode(email) != null }
            type(page, R.id.et_ver, server.accounts().lastCode(email))
            // Each pass sets a password built from its mode name, so the final login proves the
            // reset replaced the registered one.
            page.findViewById<com.dorritro.lms.sdk.weiget.ExpandEditText>(R.id.et_pass).setText("Sdk${mode}12")
            page.findViewById<com.dorritro.lms.sdk.weiget.ExpandEditText>(R.id.et_confirm_pass).setText("Sdk${mode}12")
            click(page, R.id.btn_login)
            // A pass ends when the account exists and its code is no longer on record after use.
            awaitMain { server.accounts().exists(email) && server.accounts().lastCode(email) == null }
        }
        assertTrue(login(email, "Sdkforgot12").isFinishing)
    }

    // ---------- the rules these jobs rest on ----------

    @Test
    fun loginChecksItsFieldsAndAWrongPasswordShowsTheErrorAndKeepsNoToken() {
        val page = open(LoginActivity::class.java)
        // An empty form is refused before any request, with the ui_fill_in_the_complete toast.
        tap(page, R.id.login_btn)
        assertEquals(page.getString(R.string.ui_fill_in_the_complete), toastText())
        type(page, R.id.login_username_text, "not-an-email")
        type(page, R.id.login_password_text, "Demo1234")
        // A malformed email is also caught on the page, before any request.
        tap(page, R.id.login_btn)
        assertEquals(page.getString(R.string.login_email_error_tip), toastText())
        // The stored token is recorded first, so the test can show the failed login left it
        // untouched.
        val before = SPUtils.getInstance().getString("token")
        val wrong = login("demo@example.com", "Wrong1234")
        assertFalse(wrong.isFinishing)
        // The wrong-password answer shows the http_code_default text in the message dialog.
        assertEquals(page.getString(R.string.http_code_default), dialogText(R.id.dialog_msg_text))
        assertEquals(before, SPUtils.getInstance().getString("token"))
    }

    @Test
    fun registerRefusesAWeakPasswordAMismatchAndAMissingAgreement() {
        val page = open(RegisterActivity::class.java)
        type(page, R.id.register_email_text, "rules@example.com")
        type(page, R.id.register_email_captcha_text, "123456")
        // abcdefgh has eight characters but only lower-case letters, and the toast shows it is
        // refused as weak.
        type(page, R.id.register_email_password_text, "abcdefgh")
        type(page, R.id.register_email_confirm_password_text, "abcdefgh")
        tap(page, R.id.register_email_btn)
        assertEquals(page.getString(R.string.lms_login_password_error_tip), toastText())
        // Only the first field gets the stronger password, so the two fields now differ.
        type(page, R.id.register_email_password_text, "Secret123")
        tap(page, R.id.register_email_btn)
        assertEquals(page.getString(R.string.tip_password_inconsistency), toastText())
        type(page, R.id.register_email_confirm_password_text, "Secret123")
        // With matching strong passwords, the unchecked agreement is the last check left.
        tap(page, R.id.register_email_btn)
        assertEquals(page.getString(R.string.register_agreement_tip), toastText())
        // None of the refused attempts created an account.
        assertFalse(server.accounts().exists("rules@example.com"))
    }

    @Test
    fun forgotPasswordWithAWrongCodeShowsTheServersErrorAndStays() {
        val page = open(NavForgetActivity::class.java)
        // This email has no account, so the code request is refused.
        type(page, R.id.forget_email_text, "nobody@example.com")
        tap(page, R.id.forget_email_captcha_btn)
        awaitMain { dialogText(R.id.dialog_msg_text) != null }
        // The dialog carries the server's error instead of send_email_tip, and the send button
        // keeps its register_code label with no countdown.
        assertNotEquals(page.getString(R.string.send_email_tip), dialogText(R.id.dialog_msg_text))
        assertEquals(page.getString(R.string.register_code), page.findViewById<TextView>(R.id.forget_email_captcha_btn).text)
        // Clears the recorded dialogs, so the next wait sees only the answer to the reset attempt.
        ShadowDialog.reset()
        type(page, R.id.forget_email_text, "demo@example.com")
        // No code was ever requested for this account, so any code is wrong.
        type(page, R.id.forget_email_captcha_text, "000000")
        type(page, R.id.forget_email_password_text, "NewPass123")
        type(page, R.id.forget_email_confirm_password_text, "NewPass123")
        tap(page, R.id.forget_email_btn)
        awaitMain { dialogText(R.id.dialog_msg_text) != null }
        // Gives delayed navigation 300 ms, as in the success test, before checking that the page
        // stayed on the email fragment.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(R.id.forgetEmailFragment, Navigation.findNavController(page, R.id.fragment_forget).currentDestination?.id)
        // No code is on record for the account, since none was requested.
        assertNull(server.accounts().lastCode("demo@example.com"))
        // The old password still works, so the failed reset changed nothing.
        assertTrue(login("demo@example.com", "Demo1234").isFinishing)
    }
}
