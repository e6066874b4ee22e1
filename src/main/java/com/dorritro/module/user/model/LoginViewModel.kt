package com.dorritro.module.user.model

import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.viewmodel.ThirdBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.PersonInfoBean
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
    fun login(account: String, pass: String) {
        viewModelScope.launch {
            // The account is stored before the login call, so it is already set when
            // LoginResultCallback runs.
            this@LoginViewModel.account = account
            LMS.getInstance().login(account, pass, LoginResultCallback(this@LoginViewModel))
        }
    }

}
