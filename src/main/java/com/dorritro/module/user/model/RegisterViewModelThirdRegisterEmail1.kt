/*
 * Runs third-party registration and the login after it as one suspend call, so each step waits for
 * the one before. It registers the account, logs in by OAuth with the open id and password, and
 * stores the access token and login type in SPUtils. It then fetches the user info, saves it to
 * UserInfoManager and posts it to thirdLoginLiveData.
 */
package com.dorritro.module.user.model

import android.util.Log

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.lms.sdk.LMS

import kotlinx.coroutines.delay

class RegisterViewModelThirdRegisterEmail1(private val viewModel: RegisterViewModel, private val openId: String, private val email: String, private val password: String, private val code: String, private val loginType: Int) {

    suspend operator fun invoke() {
        Log.w("123", "开始第三方注册")
        // A refused registration throws here (request), which launchUI hands to error_2, so login is not tried.
        viewModel.userRepository.request { viewModel.userRepository.thirdRegister(loginType, code, email, openId, password) }
        val loginResp = viewModel.userRepository.requestOAuth { viewModel.userRepository.thirdLogin(openId, password) } as ResponseLogin
        Log.w("123", "第三方登录口令:***")
        // The token is written before getUserInfo is requested, and the login type is set to
        // "third" only after a fixed 100 ms pause.
        SPUtils.getInstance().put("token", loginResp.access_token)
        delay(100)
        SPUtils.getInstance().put("login_type", "third")
        // If data is null, user info is not saved and the response is still posted.
        val userInfoResp = viewModel.userRepository.request { viewModel.userRepository.getUserInfo() } as Resp<ResponseUserInfo>
        // The token and URL saved here come from the LMS SDK, not from loginResp.
        if (userInfoResp.data != null) UserInfoManager.getInstance().saveUserInfo(
                LMS.getInstance().token, userInfoResp.data!!.dorritroId, userInfoResp.data!!.email, "", userInfoResp.data!!.userName, LMS.getInstance().localUserInfo.url)
        viewModel.thirdLoginLiveData.setValue(userInfoResp as Resp<ResponseUserInfo?>)
    }
}
