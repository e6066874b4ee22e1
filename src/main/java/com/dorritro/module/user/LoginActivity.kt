/*
 * Login screen that restores saved credentials for the "user" login type and offers
 * username/password, Facebook, Twitter, register, forgot-password and skip actions. Login and
 * third-party results arrive through three view-model LiveData streams, each handled by an
 * observer that receives this activity. A later result for request 100 routes to a phone or
 * large-screen main screen based on the screen diagonal.
 */
package com.dorritro.module.user

import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ScreenUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.SharedManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.TextLinkToolSecond
import com.dorritro.module.user.model.LoginViewModel

import kotlinx.android.synthetic.main.activity_login.*

import user.handlers.LoginSuccessObserver
import user.handlers.LoginUserInfoObserver
import user.handlers.ThirdLoginObserver

@Route(path = "/user/login")
class LoginActivity : BaseViewModelActivity<LoginViewModel>(), View.OnClickListener {
    /**
     * Holds the "action" extra when the launching intent has one; it stays empty otherwise.
     */
    var action = ""


    override fun getViewModelClass(): Class<LoginViewModel>  = LoginViewModel::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        setTitleLogo(R.mipmap.ic_title_logo)
        if (intent.hasExtra("action")) {
            action = intent.getStringExtra("action")!!
        }
        getTitleLeftView().visibility = View.GONE
        login_btn.setOnClickListener(this)
        login_facebook.setOnClickListener(this)
        login_twitter.setOnClickListener(this)
        login_forget_text.setOnClickListener(this)
        login_register_text.setOnClickListener(this)
        login_skip.setOnClickListener(this)

        // A missing preference counts as "user", so on first launch the credential-restore branch
        // runs.
        val loginTypeStr = SPUtils.getInstance().getString("login_type", "user")
        login_register_text.text = TextLinkToolSecond(this).buildLinkText(getString(R.string.login_create_account), getString(R.string.login_or))
        if (TextUtils.equals("user",loginTypeStr)) {
            login_remember.isChecked = SharedManager.isRememberPassword()
            login_username_text.setText(SharedManager.getUsername())
            // The password is refilled only when remember-password is on, while the username is
            // always restored for the "user" type.
            if (SharedManager.isRememberPassword()) {
                login_password_text.setText(SharedManager.getPassword())
            }
        } else {
            login_remember.isChecked = false
            login_username_text.setText("")
            login_password_text.setText("")
        }
        viewModel.loginResult.observe(this, LoginUserInfoObserver(this))
        viewModel.personInfo.observe(this, LoginSuccessObserver(this))

        viewModel.thirdPartyResult.observe(this,ThirdLoginObserver(this))
        // Turning on focusable-in-touch-mode after clearing focusable leaves the title focusable
        // again, because the platform setter also sets focusable.
        login_title.isFocusable = false
        login_title.isFocusableInTouchMode = true
        BaseApplication.getInstance()
    }

    override fun initData() {

    }
    /**
     * Register finishes this screen after navigating, while forgot-password leaves it on the back
     * stack.
     */
    override fun onClick(v: View?) {
        if (v == login_register_text) {
            ARouter.getInstance().build("/user/register").navigation(this)
            finish()
        } else if (v == login_forget_text) {
            ARouter.getInstance().build("/user/nav/forget").navigation(this)
        } else if (v == login_btn) {//登录按钮
            // A rapid second tap is ignored so only one login request goes out.
            if (CheckDoubleClick.isDoubleClick()) return
            val username: String = login_username_text.text.toString()
            val password: String = login_password_text.text.toString()
            if (viewModel.verifyInput(username, password)) {
                // The loading indicator is shown only after input passes verification; the login
                // outcome is handled by the LiveData observers.
                showLoading("")
                viewModel.login(username,password)
            }
        } else if (v == login_facebook || v == login_twitter) {//第三方登录 (open type 1 Facebook, 2 Twitter)
            viewModel.thirdLogin(this, if (v == login_facebook) 1 else 2)
        } else if (v == login_skip) {//跳过登录按钮
            // Stores "-1" as the token before entering home. The false flag makes SPUtils apply
            // the write asynchronously instead of committing it.
            SPUtils.getInstance().put("token", "-1", false)
            val postcard = ARouter.getInstance().build("/app/home")
            postcard.withString("action", "to_main")
            postcard.navigation()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with result code 200 is handled; any other result falls through
        // after the superclass call.
        if (requestCode == 100 && resultCode == 200) {
            // screen diagonal in inches
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            val densityDpi = Resources.getSystem().displayMetrics.densityDpi
            // The diagonal in pixels is divided by dpi. For example, 1080x1920 at 420 dpi gives
            // about 2202.9 / 420 ≈ 5.25 inches, which selects the phone route.
            val screenInches = Math.sqrt(Math.pow(screenHeight.toDouble(), 2.0) + Math.pow(screenWidth.toDouble(), 2.0)) / densityDpi
            val path = if (screenInches < 7.0) {
                "/app/main"
            } else {
                "/app/main/land"
            }
            ARouter.getInstance().build(path).navigation(this)
            finish()
        }
    }

    companion object {
        const val defaultCode = 0
    }

}
