/*
 * Ends loading after a share request and shows its message, as a toast when code is 1 and as an
 * error otherwise.
 */
package app.battery.systemtest

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.system.SystemTestResultActivity

/**
 * 分享测试结果 结果监听
 *
 */
class SystemTestShareResultObserver(val activity: SystemTestResultActivity) : Observer<ShareResultBean> {
    override fun onChanged(it: ShareResultBean?) {
        activity.dismissLoading()
        // A null result throws at the !! once loading is already dismissed.
        if (it!!.code == 1) {
            activity.showToast(it.msg)
        }
        else {
            activity.showErrorMsg(it.msg)
        }
    }
}
