/*
 * After login, stores the remember-password checkbox state and, for the logout and home_login
 * actions only, opens /app/home with action to_main. In every case it then finishes the login
 * activity.
 */
package user.handlers

import android.text.TextUtils
import android.widget.CheckBox
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.user.LoginActivity
import com.dorritro.module.user.R

/**
 * 登录成功数据监听器
 */
class LoginSuccessObserver(private val activity: LoginActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        val checked = activity.findViewById<CheckBox>(R.id.login_remember).isChecked
        SPUtils.getInstance().put("remember_password", checked)
        // Any other action, null included, just closes the screen and returns to whatever is below
        // it.
        if (TextUtils.equals(activity.action, "logout") ||
            TextUtils.equals(activity.action, "home_login")) {
            val router = ARouter.getInstance().build("/app/home")
            router.withString("action", "to_main")
            router.navigation()
        }
        activity.finish()
    }
}
