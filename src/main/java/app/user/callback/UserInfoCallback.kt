/*
 * Handles the SDK user-info result. When result is true, it saves the token, account, password and
 * profile fields through UserInfoManager and then publishes the person info to the view model.
 */
package app.user.callback

import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.UserInfoBean
import com.dorritro.lms.sdk.listener.IUserCallback
import com.dorritro.module.user.model.LoginViewModel

class UserInfoCallback(
    private val viewModel: LoginViewModel,
    private val password: String
) : IUserCallback {
    override fun callback(bean: UserInfoBean) {
        if (bean.result) {
            val personInfoBean = bean.mPersonInfoBean

            // 存入用户信息到本地
            UserInfoManager.getInstance().saveUserInfo(
                LMS.getInstance().token,
                personInfoBean.dorritroId,
                viewModel.account,
                password,
                personInfoBean.userName,
                LMS.getInstance().localUserInfo.url
            )
            // This is published after the save so that observers can find the stored user info; a
            // false result posts nothing.
            viewModel.personInfo.value = personInfoBean
        }
    }
}
