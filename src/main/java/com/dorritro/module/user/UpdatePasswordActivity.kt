/*
 * Password-change screen built on RegisterViewModel. It delegates its submit and send-code clicks
 * to handler objects and observes the view model's code-sent and countdown LiveData. The captcha
 * field starts disabled, so a code can be entered only after the observers or handlers turn it
 * back on.
 */
package com.dorritro.module.user

import android.view.View
import android.widget.Button
import android.widget.EditText

import user.handlers.UpdatePasswordCountdownObserver
import user.handlers.UpdatePasswordEmailSentObserver
import user.handlers.UpdatePasswordSendCodeClickListener
import user.handlers.UpdatePasswordSubmitClickListener

import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.model.RegisterViewModel

/**
 * Description 密码更改页
 */
class UpdatePasswordActivity : BaseViewModelActivity<RegisterViewModel>() {
    companion object {
        //第三方登录方式
        const val DEFAULT_OPEN_TYPE = 0 //默认0
    }

    override fun initView() {
        setTitleText(R.string.person_change_password)
        titleExtraView().visibility = View.GONE
        // The listeners and observers take this activity, so they can read views from it and
        // update them.
        findViewById<Button>(R.id.update_password_btn).setOnClickListener(UpdatePasswordSubmitClickListener(this))
        findViewById<MarqueeButton>(R.id.update_captcha_btn).setOnClickListener(UpdatePasswordSendCodeClickListener(this))
        viewModel.sendCodeLiveData.observe(this, UpdatePasswordEmailSentObserver(this))
        viewModel.countdownLiveData.observe(this, UpdatePasswordCountdownObserver(this))
        //将验证码编辑框置为不可用
        findViewById<EditText>(R.id.update_captcha_text).isEnabled = false
    }

    override fun initData() {}
    override fun getLayoutId(): Int = R.layout.activity_update_password
    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java
}
