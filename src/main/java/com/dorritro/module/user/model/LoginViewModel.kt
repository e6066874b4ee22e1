package com.dorritro.module.user.model

import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.viewmodel.ThirdBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.PersonInfoBean
import com.dorritro.module.user.R
import app.user.callback.LoginResultCallback
import kotlinx.coroutines.launch

/**
 * Description:登录注册
 */
class LoginViewModel : BaseViewModel() {
    val loginResult: SingleLiveEvent<ResponseLogin> = SingleLiveEvent()
    val personInfo: SingleLiveEvent<PersonInfoBean> = SingleLiveEvent()
    val thirdPartyResult: SingleLiveEvent<ThirdBean> = SingleLiveEvent()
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

}
