/*
 * Ends the loading state when a share attempt reports back, then shows its message as a toast for
 * code 1 or as an error for any other code.
 */
package battery.cranking.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity

class ShareResultObserver(val activity: CrankingTestResultActivity): Observer<ShareResultBean> {
    override fun onChanged(t: ShareResultBean?) {
        val result: ShareResultBean = t!!
        activity.dismissLoading()
        if (result.code == 1) {
            activity.showToast(result.msg)
        } else {
            activity.showErrorMsg(result.msg)
        }
    }
}
