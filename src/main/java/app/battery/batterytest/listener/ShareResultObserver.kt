/*
 * Takes a share result from LiveData and always hides the loading indicator. It then shows the
 * bean's message as a toast when code is 1, or as an error for any other code.
 */
package app.battery.batterytest.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity

/**
 * 分享的结果
 */
class ShareResultObserver(private val activity: BatteryTestResultActivity) : Observer<Any?> {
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
