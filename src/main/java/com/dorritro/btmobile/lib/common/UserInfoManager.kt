/*
 * Tracks the signed-in user across the LMS SDK and local preferences. Login state comes from the
 * SDK unless the stored token is "-1". Saving writes each profile field, and logout clears them
 * but keeps the password when remember-password is set.
 */
package com.dorritro.btmobile.lib.common

import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.dorritro.lms.sdk.LMS

class UserInfoManager private constructor() {


    fun isLoggedIn(): Boolean {

            val token = SPUtils.getInstance().getString("token", "")
            // A token of "-1" forces logged out without asking the SDK; any other value, empty
            // included, defers to LMS.
            return if (TextUtils.equals("-1", token)) {
                false
            } else LMS.getInstance().isLogin


        }

    fun saveUserInfo(token: String, userId: String, account: String, password: String, nickname: String, headIcon: String?) {
        SPUtils.getInstance().put("user_id", userId, false)
        SPUtils.getInstance().put("username", account, false)
        SharedManager.setPassword(password)
        SharedManager.setNickname(nickname)
        // A null headIcon is replaced with a fixed default before it is stored.
        SPUtils.getInstance().put("head_icon", headIcon?:"12345",false)
        SharedManager.setToken(token)
    }


    fun logout() {
        LMS.getInstance().logout()


        SharedManager.setToken("")

        if (!SPUtils.getInstance().getBoolean("remember_password", false)) {
            SharedManager.setPassword("")
        }
        // user_id is reset to "0" rather than emptied, while the other fields are blanked.
        SPUtils.getInstance().put("user_id","0",false)
        SharedManager.setNickname("")
        SPUtils.getInstance().put("head_icon", "",false)
        SPUtils.getInstance().put("serial_no","",false)

    }


    companion object {

        @Volatile
        private var manager: UserInfoManager? = null

        @get:JvmName("instance")
        val instance: UserInfoManager
            get() {
                if (manager == null) {
                    manager = UserInfoManager()
                }
                return manager!!
            }

        @JvmStatic
        fun getInstance() = instance
    }

}
