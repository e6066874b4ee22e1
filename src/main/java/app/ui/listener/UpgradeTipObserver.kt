/*
 * Prompts the user to upgrade whenever a latest-version response is emitted. The response contents
 * are not inspected, so every emission builds and shows a new tip dialog.
 */
package app.ui.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.response.ResponseLastVersion
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.UpgradeCancelAction
import com.dorritro.btmobile.lib.ktbase.UpgradeConfirmAction
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * 有新的版本时，提醒用户升级的观察者.
 */
class UpgradeTipObserver(private val owner: BaseActivity) : Observer<ResponseLastVersion> {

    override fun onChanged(it: ResponseLastVersion) {
        XLog.e("提醒用户升级版本")
        TipDialog.Builder(owner).run {
            setMessageRes(R.string.updata_new_version_update)
            // Confirm gets a new action bound to this activity, while cancel reuses one shared
            // action instance.
            setPositiveButtonRes(R.string.app_confirm, UpgradeConfirmAction(owner))
            setNegativeButtonRes(R.string.app_cancel, UpgradeCancelAction.instance)
            create().show()
        }
    }
}
