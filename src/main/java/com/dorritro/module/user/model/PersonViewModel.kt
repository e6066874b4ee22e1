/*
 * Validates a name and a new password, then sends name and password updates through UserRepository
 * inside coroutines, each result going to its own SingleLiveEvent for the UI to observe once. A
 * failed check posts a localized message to tip and returns false, so callers should run the
 * checks before the update methods. Name updates resend the sex stored locally under "sex",
 * defaulting to "1".
 */
package com.dorritro.module.user.model

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.AESUtils
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.module.user.R
import com.dorritro.module.user.repository.UserRepository
import kotlinx.coroutines.launch

class PersonViewModel : BaseViewModel() {

    /**
     * 检查用户名.
     * @return true合格，false不合格
     */
    fun checkName(s: String): Boolean {
        // Only the empty string is refused; a name made of spaces passes.
        return if (s.isEmpty()) {
            tip.setValue(BaseApplication.getInstance().getString(R.string.ui_please_input_your_name))
            false
        } else {
            true
        }
    }

    /**
     * 检查新密码格式.
     * @return true合格，false不合格
     */
    fun checkPassword(s: String): Boolean {
        // Counts how many of four character kinds occur: digits, uppercase, lowercase and the
        // listed symbols.
        var regexCount = 0
        if (s.matches(".*\\d+.*".toRegex())) {
            regexCount ++
        }
        if (s.matches(".*[A-Z]+.*".toRegex())) {
            regexCount ++
        }
        if (s.matches(".*[a-z]+.*".toRegex())) {
            regexCount ++
        }
        if (s.matches(".*[~!@#\$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*".toRegex())) {
            regexCount ++
        }

        // Needs at least two kinds and a length from 8 to 30; "abcdefg1" has lowercase and a
        // digit, so it passes, while "abcdefgh" has one kind and fails.
        return if (regexCount < 2 || (s.length < 8 || s.length >= 31)) {
            tip.setValue(BaseApplication.getInstance().getString(R.string.lms_login_password_error_tip))
            false
        } else {
            true
        }
    }


    private val userRepository = UserRepository()

    /**
     * 当[updateName]调用完成后会触发回调.
     */
    val updateNameResult = SingleLiveEvent<Resp<Any>>()
    fun updateName(name: String) {
        viewModelScope.launch {
            //性别沿用本地保存的值
            val sex:String= SPUtils.getInstance().getString("sex", "1")
            val body = RequestUpdateUserInfoBody(
                name = name,
                sex = sex
            )
            // viewModelScope runs on the main thread, so setValue is allowed here.
            updateNameResult.setValue(userRepository.updateName(body))
        }
    }

    /**
     * 当[updatePass]调用完成后会触发回调.
     */
    val updatePassResult = SingleLiveEvent<Resp<Any>>()
    fun updatePass(oldPassword: String, newPassword: String) {
        viewModelScope.launch {
            // Only the old password is encrypted; the new one reaches the repository as given.
            val oldPass = AESUtils.encrypt(oldPassword)
            updatePassResult.setValue(userRepository.updatePass(oldPass, newPassword))
        }
    }




    /**
     * 当[updateNamePass]调用完成后会触发回调.
     */
    val updateNamePassResult = SingleLiveEvent<Resp<Any>>()
    fun updateNamePass(name: String,oldPassword: String, newPassword: String) {
        launchUI {
            //性别沿用本地保存的值
            val sex:String= SPUtils.getInstance().getString("sex", "1")
            var body = RequestUpdateUserInfoBody(
                name = name,
                sex = sex
            )
            // A refused name update throws, which error_2 shows, and the password is left as it is.
            // Otherwise the password update starts after it, and its response reaches updateNamePassResult.
            userRepository.request { userRepository.updateName(body) }
            Log.w("123", "更新用户名完成")
            val oldPass = AESUtils.encrypt(oldPassword)
            var re:Resp<Any>  = userRepository.updatePass(oldPass, newPassword)
            Log.w("123", "更新密码完成")
            // Only the password response is posted here; the name response is not passed on.
            updateNamePassResult.setValue(re)
        }
    }

}
