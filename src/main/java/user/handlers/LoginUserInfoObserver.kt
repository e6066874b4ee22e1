/*
 * On a non-null login response, records in SPUtils whether the login was third-party or by user
 * password and then asks LMS for the user info. The callback gets the view model and the entered
 * password.
 */
package user.handlers

import android.text.TextUtils
import android.widget.EditText
import androidx.lifecycle.Observer
import app.user.callback.UserInfoCallback
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.user.LoginActivity
import com.dorritro.module.user.R
import app.helpers.DensityCalculator

/**
 * 登录成功响应数据监听器
 */
class LoginUserInfoObserver(private val activity: LoginActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        (t as ResponseLogin?)?.run {
            val oldPwd = DensityCalculator.editTextString(
                activity.findViewById<EditText>(R.id.login_password_text),
                "login_password_text.text"
            )
            val viewModel = activity.viewModel
            // The password field's text decides the type: an empty string is stored as "third",
            // and anything else as "user".
            if(TextUtils.equals("", oldPwd)){
                SPUtils.getInstance().put("login_type", "third", false)
            }else{
                SPUtils.getInstance().put("login_type", "user", false)
            }
            // The same password string goes to UserInfoCallback, empty for the third-party case.
            LMS.getInstance().getUserInfo(UserInfoCallback(viewModel, oldPwd))
        }
    }
}
