/*
 * Handles third-party login data: when action is 1, it dismisses loading and opens third-party
 * registration with the openid, pass and open type. Any other action, or null, does nothing here.
 */
package user.handlers

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.bean.viewmodel.ThirdBean
import com.dorritro.module.user.LoginActivity

/**
 * 第三方登录数据监听器
 */
class ThirdLoginObserver(private val activity: LoginActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        (t as ThirdBean?)?.let { thirdBean ->
            if (thirdBean.action == 1) {//跳转第三方注册
                activity.dismissLoading()
                ARouter.getInstance().build("/user/third/register")
                    .withString("openid", thirdBean.openid)
                    .withString("pass", thirdBean.pass)
                    .withInt("open_type", thirdBean.openType)
                    .navigation(activity, 100)
            }
        }
    }
}
