/*
 * Singleton callback that parses the login user info JSON with Gson and saves it together with the
 * SDK's token, email and login password.
 */
package app.ui.listener

import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.listener.ICommonCallback

/**
 * 解析登录用户信息并保存.
 */
class UserInfoCallback private constructor() : ICommonCallback {

  companion object {
    val instance = UserInfoCallback()
  }

  override fun callback(userinfo: CommonBean) {
    // A failure in parsing or saving is caught and only logged as a warning, so the caller never
    // sees an error; if parsing fails, saveUserInfo is never called.
    try {
      val userInfo: ResponseUserInfo =
          Gson().fromJson(userinfo.data, ResponseUserInfo::class.java)
      UserInfoManager.getInstance().saveUserInfo(
          LMS.getInstance().token,
          userInfo.dorritroId,
          LMS.getInstance().localUserInfo.email,
          LMS.getInstance().loginPass,
          userInfo.userName,
          userInfo.url
      )
    } catch (e: Exception) {
      XLog.w("login error:" + e.message)
    }
  }
}
