/*
 * Email registration screen. One onClick handles the captcha button, register button, login link,
 * skip link and terms link by comparing the tapped view with each found view. Code sending and
 * registration go to RegisterViewModel, and its three LiveData streams are handled by observers
 * built with this activity. The terms screen opens for a result with request code 100, and its
 * reply sets the agreement checkbox, which must be checked before register is called.
 */
package com.dorritro.module.user

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import user.handlers.RegisterCountdownObserver
import user.handlers.RegisterEmailSentObserver
import user.handlers.RegisterSuccessObserver
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.TextLinkToolSecond
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.model.RegisterViewModel

/**
 * 注册
 */
@Route(path = "/user/register")
class RegisterActivity : BaseViewModelActivity<RegisterViewModel>(), View.OnClickListener {
    companion object {
        const val ZERO = 0
    }

    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initView() {
        setTitleLogo(R.mipmap.ic_title_logo)
        getTitleLeftView().visibility = View.GONE

        findViewById<TextView>(R.id.register_email_title).isFocusable = false
        findViewById<TextView>(R.id.register_email_title).setFocusableInTouchMode(true)



        findViewById<MarqueeButton>(R.id.register_email_captcha_btn).setOnClickListener(this)
        findViewById<View>(R.id.register_email_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.register_login_text).setOnClickListener(this)
        findViewById<TextView>(R.id.register_skip).setOnClickListener(this)
        findViewById<TextView>(R.id.term_text).setOnClickListener(this)

        findViewById<TextView>(R.id.register_login_text).text = TextLinkToolSecond(this).buildLinkText(
            getString(R.string.register_log_in), getString(R.string.login_or)
        )

        // These observers are tied to this activity's lifecycle, so they get updates only while it
        // is started and are removed when it is destroyed.
        viewModel.sendCodeLiveData.observe(this, RegisterEmailSentObserver(this))
        viewModel.registerLiveData.observe(this, RegisterSuccessObserver(this))
        viewModel.countdownLiveData.observe(this, RegisterCountdownObserver(this))
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 200 from the terms screen checks the box; any other result code unchecks it.
        if (requestCode == 100) {
            findViewById<AppCompatCheckBox>(R.id.register_email_agree).isChecked = resultCode == 200
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.register_email_btn)) {
            // When CheckDoubleClick reports a double click, the tap is dropped before any field is
            // read.
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            val email = findViewById<EditText>(R.id.register_email_text).text.toString()
            val verifyCode = findViewById<EditText>(R.id.register_email_captcha_text).text.toString()
            val password = findViewById<EditText>(R.id.register_email_password_text).text.toString()
            val confirmPassword = findViewById<EditText>(R.id.register_email_confirm_password_text).text.toString()


            var isViewError = false
            val viewModel = this.viewModel
            // The checks stop at the first failure and show only that message, in this order:
            // empty field, email format, password validity, mismatch. For example, a password that
            // passes isPasswordValid with a different confirmation shows only the mismatch
            // message.
            if(TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(verifyCode)){
                showErrorMsg(BaseApplication.getInstance().getString(R.string.ui_fill_in_the_complete))
                isViewError = true
            } else if (!viewModel.isEmailFormat(email)) {
                showErrorMsg(BaseApplication.getInstance().getString(R.string.login_email_error_tip))
                isViewError = true
            } else if (!viewModel.isPasswordValid(password)) {
                showErrorMsg(BaseApplication.getInstance().getString(R.string.lms_login_password_error_tip))
                isViewError = true
            } else if (!TextUtils.equals(password, confirmPassword)) {
                showErrorMsg(BaseApplication.getInstance().getString(R.string.tip_password_inconsistency))
                isViewError = true
            }

            if (!isViewError) {
                // The agreement box is checked only after every field passes; the loading message
                // is shown before register is called and is not hidden in this method.
                if (!findViewById<AppCompatCheckBox>(R.id.register_email_agree).isChecked) {
                    ToastTools.showToast(this, getString(R.string.register_agreement_tip))
                }else{
                    showLoading(getString(R.string.register_account_tip))
                    viewModel.register(email, verifyCode, password)
                }
            }
        } else if (v == findViewById<MarqueeButton>(R.id.register_email_captcha_btn)) {
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            val email = findViewById<EditText>(R.id.register_email_text).text.toString()
            // A code is requested, with type 1, only when checkEmailError returns false for the
            // typed email; otherwise nothing is shown here.
            if (!viewModel.checkEmailError(email)) {
                showLoading(getString(R.string.register_code))
                viewModel.sendCode(email, 1)
            }
        } else if (v == findViewById<TextView>(R.id.register_login_text)) {
            val postcard: Postcard = ARouter.getInstance().build("/user/login")
            postcard.navigation(this)
            finish()
        } else if (v == findViewById<TextView>(R.id.register_skip)) {
            // Skipping stores the string "-1" under "token" (false makes SPUtils apply rather than
            // commit). It then opens home with action to_main, without a context, and finishes.
            SPUtils.getInstance().put("token", "-1", false)
            val postcard: Postcard = ARouter.getInstance().build("/app/home")
            postcard.withString("action", "to_main").navigation()
            finish()
        } else if (v == findViewById<TextView>(R.id.term_text)) {
            val postcard: Postcard = ARouter.getInstance().build("/app/policy")
            // Request code 100 is the value onActivityResult matches to update the agreement
            // checkbox.
            postcard.withInt("key_theme_type", 2).navigation(this, 100)
        }
    }
}
