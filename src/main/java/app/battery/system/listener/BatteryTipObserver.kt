/*
 * Shows the msg text of each battery test tip in a TipDialog that has a single confirm button.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.InitView7FinishAction
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment
import com.dorritro.module.battery.bean.BatteryTestTip

/**
 * Any tip first hides the progress. Confirming the dialog is then left to InitView7FinishAction.
 */
class BatteryTipObserver(private val fragment : SystemBatteryFragment) : Observer<BatteryTestTip> {
    override fun onChanged(tip : BatteryTestTip) {
        fragment.dismissProgress()
        // requireContext needs the fragment to be attached when the tip arrives; otherwise it
        // throws IllegalStateException instead of showing the dialog.
        TipDialog.Builder(fragment.requireContext())
            .setMessage(tip.msg)
            .setPositiveButtonRes(R.string.app_confirm, InitView7FinishAction(fragment))
            .create()
            .show()
    }

}
