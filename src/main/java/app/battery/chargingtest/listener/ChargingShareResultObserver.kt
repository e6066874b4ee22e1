/*
 * Takes a share result from LiveData and hides the loading indicator. It then shows the bean's
 * message as a toast when code is 1, or as an error message for any other code.
 */
package app.battery.chargingtest.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity

/**
 * 分享的结果
 */
class ChargingShareResultObserver(private val activity: ChargingTestResultActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val bean = t as ShareResultBean
        activity.dismissLoading()
        if (bean.code == 1) {
            //成功
            activity.showToast(bean.msg)
        } else {
            activity.showErrorMsg(bean.msg)
        }
    }
}
