package com.dorritro.module.user.model

import android.app.Activity
import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.request.RequestThirdRegisterBody
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.viewmodel.ThirdBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.PersonInfoBean
import com.dorritro.module.user.R
import com.dorritro.module.user.repository.UserRepository
import app.user.callback.LoginResultCallback
import kotlinx.coroutines.launch
import signin.ProviderSignIn

/**
 * Description:登录注册
 */
class LoginViewModel : BaseViewModel() {
    val loginResult: SingleLiveEvent<ResponseLogin> = SingleLiveEvent()
    val personInfo: SingleLiveEvent<PersonInfoBean> = SingleLiveEvent()
    val thirdPartyResult: SingleLiveEvent<ThirdBean> = SingleLiveEvent()
    internal val userRepository = UserRepository()
    /**
     * Empty until login is called.
     */
    var account: String = ""

    /**
     * 登录前检查输入: both fields filled, then the account an e-mail address. A failed check posts its tip.
     */
    fun verifyInput(account: String, pass: String): Boolean {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass)) {
            tip.setValue(BaseApplication.instance.getString(R.string.ui_fill_in_the_complete))
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
            tip.setValue(BaseApplication.instance.getString(R.string.login_email_error_tip))
            return false
        }
        return true
    }

    fun login(account: String, pass: String) {
        viewModelScope.launch {
            // The account is stored before the login call, so it is already set when
            // LoginResultCallback runs.
            this@LoginViewModel.account = account
            LMS.getInstance().login(account, pass, LoginResultCallback(this@LoginViewModel))
        }
    }

    /**
     * 第三方登录: the provider's sign-in gives the open id, then the OAuth login for it. A bound id signs in as a login
     * does (loginResult); an unbound one (the server's 4004) goes to the third-party register page (action 1).
     */
    fun thirdLogin(activity: Activity, openType: Int) {
        ProviderSignIn.signIn(activity, if (openType == 1) "Facebook" else "Twitter") { openid ->
            launchUI {
                // third-party accounts share the register body's fixed password
                val pass = RequestThirdRegisterBody(openType, "", "", openid).pwd
                val resp = userRepository.thirdLogin(openid, pass)
                if (resp.code == 4004) thirdPartyResult.value = ThirdBean(1, openid, openType, pass)
                else loginResult.value = userRepository.requestOAuth { resp }
            }
        }
    }
}
