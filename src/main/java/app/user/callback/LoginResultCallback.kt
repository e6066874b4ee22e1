/*
 * Handles the SDK login result. On success the JSON payload is parsed into ResponseLogin, the
 * access token is stored in shared preferences and the response is published through loginResult.
 * Any other code becomes an HttpErrException that is posted to error_2.
 */
package app.user.callback

import android.util.Log
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.lms.sdk.bean.LoginBean
import com.dorritro.lms.sdk.listener.ILoginCallback
import com.dorritro.lms.sdk.utils.StringUtils
import com.dorritro.module.user.model.LoginViewModel

class LoginResultCallback(private val viewModel: LoginViewModel) : ILoginCallback {
    override fun callback(loginBean: LoginBean) {
        // 2000 is the only code treated as success.
        if (loginBean.code == 2000) {
            val responseLogin = Gson().fromJson(loginBean.data, ResponseLogin::class.java)
            // Passing false writes with apply instead of commit, so the save does not block.
            SPUtils.getInstance().put("token", responseLogin.access_token, false)
            // Only a masked placeholder is logged, never the token itself.
            Log.i("123", "access_token: ***")
            viewModel.loginResult.value = responseLogin
        } else {
            viewModel.error_2.value = BaseRepository.HttpErrException(
                if ((loginBean.code.toString()).contentEquals("499")) {
                    Utils.getApp().getString(R.string.lms_setting_http_error)
                } else if ((loginBean.code.toString()).contentEquals("408")) {
                    Utils.getApp().getString(R.string.http_time_out)
                } else {
                    StringUtils.getResString(
                        Utils.getApp(),
                        loginBean.code.toString()
                    )
                }, loginBean.code.toString(), ""
            )
        }
    }
}
