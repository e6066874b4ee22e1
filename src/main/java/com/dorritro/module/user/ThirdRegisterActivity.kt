/*
 * Registration screen for a third-party login. It reads the openid, pass and open_type extras,
 * then sends an email code or submits the registration through RegisterViewModel. Results come
 * back through three LiveData observers that are bound in initView. The terms checkbox is set by
 * the policy screen's result, which is matched by request code 100. Submitting runs local checks
 * in order (email, a 4-character code, agreement) and stops at the first one that fails.
 */
package com.dorritro.module.user

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import user.handlers.ThirdRegisterCountdownObserver
import user.handlers.ThirdRegisterEmailSentObserver
import user.handlers.ThirdRegisterSuccessObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.model.RegisterViewModel

/**
 * Description 第三方登录注册页
 */
@Route(path = "/user/third/register")
class ThirdRegisterActivity : BaseViewModelActivity<RegisterViewModel>(), View.OnClickListener {
    /**
     * Each of these fields starts with a default value and is overwritten in initView. They are
     * read when the registration request is submitted.
     */
    private var openid = ""//第三方登录id
    private var openType = DEFAULT_OPEN_TYPE//登录方式
    private var pass = ""

    companion object {
        //第三方登录方式
        const val DEFAULT_OPEN_TYPE = 0 //默认0
    }


    override fun initView() {
        // The !! on this line and the next throws if the launching intent lacks the "openid" or
        // "pass" extra, so callers must always supply both.
        openid = intent.getStringExtra("openid")!!
        pass = intent.getStringExtra("pass")!!
        openType = intent.getIntExtra("open_type", DEFAULT_OPEN_TYPE)
        setTitleLogo(R.mipmap.ic_title_logo)
        titleExtraView().visibility = View.GONE
        findViewById<Button>(R.id.third_register_btn).setOnClickListener(this)
        findViewById<MarqueeButton>(R.id.third_register_captcha_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.term_text).setOnClickListener(this)
        // This line and the next one make the title unfocusable by hardware navigation but
        // focusable by touch.
        findViewById<TextView>(R.id.third_register_title).setFocusable(false)
        findViewById<TextView>(R.id.third_register_title).setFocusableInTouchMode(true)
        // These observers hold this activity and are tied to its lifecycle. Each LiveData result
        // therefore reaches the screen only while the activity is active.
        viewModel.sendCodeLiveData.observe(this, ThirdRegisterEmailSentObserver(this))
        viewModel.thirdLoginLiveData.observe(this, ThirdRegisterSuccessObserver(this))
        viewModel.countdownLiveData.observe(this, ThirdRegisterCountdownObserver(this))
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_third_register
    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The value 100 matches the request code passed to navigation for the terms link. A result
        // code of 200 ticks the agreement box, and any other result code clears it.
        if (requestCode == 100) {
            findViewById<AppCompatCheckBox>(R.id.third_register_agree).isChecked = resultCode == 200
        }
    }


    override fun onClick(v: View?) {
        when (v) {
            findViewById<MarqueeButton>(R.id.third_register_captcha_btn) -> {
                //验证码发送
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                val email = findViewById<EditText>(R.id.third_register_email_text).text.toString()
                // checkEmailError returns true when the email is invalid. Only a valid email shows
                // the loading text and requests a code, with type 1.
                if (!viewModel.checkEmailError(email)) {
                    val message = getString(R.string.register_code)
                    showLoading(message)
                    viewModel.sendCode(email, 1)
                }
            }
            findViewById<Button>(R.id.third_register_btn) -> {
                //立即注册
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                //邮箱
                val email = findViewById<EditText>(R.id.third_register_email_text).text.toString()
                //验证码
                val code = findViewById<EditText>(R.id.third_register_captcha_text).text.toString()
                // An invalid email ends the submit here without a toast from this method.
                if (viewModel.checkEmailError(email))
                    return
                // Only the length is checked. For example, "123" (length 3) or "12345" (length 5)
                // shows the empty-code toast, while any 4 characters pass.
                if (code.length != 4) {
                    ToastTools.showToast(
                        this, getString(R.string.register_code_empty)
                    )
                    return
                }
                // Registration requires the agreement box, which the user can tick directly or
                // which onActivityResult sets.
                if (!findViewById<AppCompatCheckBox>(R.id.third_register_agree).isChecked) {
                    ToastTools.showToast(
                        this,
                        getString(R.string.register_agreement_tip)
                    )
                    return
                }
                showLoading("register account...")
                // The loading shown here is left for the observers to handle once the view model
                // reports back.
                viewModel.thirdRegisterEmail(openid, email, pass, code, openType)
            }
            findViewById<TextView>(R.id.term_text) -> {
                //条款
                ARouter.getInstance()
                    .build("/app/policy")
                    .withInt("key_theme_type", 1)
                    .withBoolean("key_show", true)
                    .navigation(this, 100)
            }

        }

    }
}
