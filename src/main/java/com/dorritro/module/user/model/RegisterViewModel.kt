/*
 * Backs the email registration screen: it checks email and password input, asks for a verification
 * code, runs plain and third-party registration and drives a resend countdown. Each network action
 * runs in launchUI, goes through userRepository.request and posts its result once through its own
 * SingleLiveEvent for the screen to observe. The two registration bodies live in separate
 * invokable classes that receive this view model and use its userRepository and LiveData fields,
 * so those members must stay reachable from them.
 */
package com.dorritro.module.user.model

import android.util.Log
import android.util.Patterns

import androidx.lifecycle.viewModelScope

import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.module.user.R
import com.dorritro.module.user.repository.UserRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.regex.Pattern

class RegisterViewModel : BaseViewModel() {
    /**
     * 邮箱 是否错误
     */
    fun checkEmailError(email: String): Boolean {
        // A bad address returns true and also posts the email error text to tip; a valid one
        // returns false and posts nothing.
        return if (!isEmailFormat(email)) {
            tip.setValue(BaseApplication.instance.getString(R.string.login_email_error_tip))
            true
        } else {
            false
        }
    }

    /**
     * 密码需包含数字、大写字母、小写字母、特殊字符中的至少两类，长度 8~30
     */
    fun isPasswordValid(password: String): Boolean {
        // Counts the character classes present: digit, upper case, lower case and punctuation from
        // the listed set. For example, "abcdefg1" gives level 2 and length 8, so it is valid;
        // "abcdefgh" gives level 1, so it is not.
        var level: Int = if(Pattern.compile(".*\\d+.*").matcher(password).matches()){
            1
        }else 0
        if(Pattern.compile(".*[A-Z]+.*").matcher(password).matches()) level++
        if (Pattern.compile(".*[a-z]+.*").matcher(password).matches()) level++
        if (Pattern.compile(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*").matcher(password).matches()) level++
        return (level >= 2 && password.length in 8..30)
    }

    /**
     * 验证码发送接口.
     */
    val sendCodeLiveData = SingleLiveEvent<Resp<Any?>>()

    /**
     * 注册接口.
     */
    val registerLiveData = SingleLiveEvent<Resp<Any?>>()

    /**
     * 第三方注册，邮箱。接口.
     */
    val thirdLoginLiveData = SingleLiveEvent<Resp<ResponseUserInfo?>>()

    internal val userRepository = UserRepository()

    /**
     * An address without '@' is rejected before the Android email pattern runs.
     */
    fun isEmailFormat(email: String) =
        if (email.contains('@')) Patterns.EMAIL_ADDRESS.matcher(email).matches() else false

    fun sendCode(email: String, codeType: Int) {
        launchUI {
            Log.w("123", "开始获取验证码")
            sendCodeLiveData.setValue(userRepository.request { userRepository.sendCode(email, codeType) as Resp<Any?> })
        }
    }

    /**
     * 邮箱注册: the body is RegisterViewModelRegister1 (email, code, password).
     */
    fun register(email: String, code: String, password: String) {
        launchUI { RegisterViewModelRegister1(password, email, this@RegisterViewModel, code)() }
    }

    /**
     * 第三方绑定注册: the body is RegisterViewModelThirdRegisterEmail1.
     */
    fun thirdRegisterEmail(openid: String, email: String, pass: String, code: String, openType: Int) {
        launchUI { RegisterViewModelThirdRegisterEmail1(this@RegisterViewModel, openid, email, pass, code, openType)() }
    }

    /**
     * 倒计时
     */
    val countdownLiveData = SingleLiveEvent<Int>()

    /**
     * 开始倒计时
     */
    fun startCountdown() {
        viewModelScope.launch {
            // Posts 60 down to 1, one second apart, then -1 to mark the end; running in
            // viewModelScope, the loop stops when the view model is cleared.
            for (i in 60 downTo 1) {
                countdownLiveData.setValue(i)
                delay(1000)
            }
            countdownLiveData.setValue(-1)
        }
    }
}
