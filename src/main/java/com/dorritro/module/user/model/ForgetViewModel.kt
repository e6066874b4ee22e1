/*
 * Backs the forgot-password screen. sendCode asks the repository for a verification code, and
 * forgetPass submits the account, the code, and the AES-encrypted new password and confirmation.
 * Each posts the repository's Resp to its own single-shot event. updateTime runs a separate
 * countdown on viewModelScope, and isValidAccount checks an account locally.
 */
package com.dorritro.module.user.model

import android.util.Log
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.AESUtils
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.module.user.repository.UserRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Description:忘记密码
 */
class ForgetViewModel : BaseViewModel() {
    internal val repository = UserRepository()
    val sendCodeResult = SingleLiveEvent<Resp<Any?>>()
    val forgetPassResult = SingleLiveEvent<Resp<Any?>>()
    val countdown = SingleLiveEvent<Int>()

    /**
     * Description:忘记密码 - 修改密码
     * RequestParams code 验证码
     * password 新密码
     * customerCode 手机号
     * confirmPassword 确认密码
     */
    fun forgetPass(account: String, code: String, newPass: String, newPassCheck: String) {
        launchUI {
            Log.w("123", "开始获取验证码")
            forgetPassResult.value = repository.request {
                repository.forgetPass(
                    account,
                    AESUtils.encrypt(newPass),
                    AESUtils.encrypt(newPassCheck),
                    code
                ) as Resp<Any?>
            }
        }
    }

    /**
     * Description:忘记密码 - 获取验证码
     * RequestParams 手机号
     */
    fun sendCode(phone: String) {
        launchUI {
            Log.w("123", "开始获取验证码")
            sendCodeResult.value = repository.request { repository.sendCode(phone, 4) as Resp<Any?> }
        }
    }

    /**
     *   获取验证码倒计时
     */
    fun updateTime() {
        viewModelScope.launch {
            // Emits 60, 59 and so on down to 1, one second apart, then -1 to mark the end; each
            // call starts its own loop, so overlapping calls interleave their values.
            for (second in 60 downTo 1) {
                countdown.value = second
                delay(1000)
            }
            countdown.value = -1
        }
    }

    fun isValidAccount(account: String) =
            if (account.contains('@')) {//按照邮箱判定
                Patterns.EMAIL_ADDRESS.matcher(account).matches()
            } else {//非邮箱账号只要求非空
                !account.isBlank()
            }
}
