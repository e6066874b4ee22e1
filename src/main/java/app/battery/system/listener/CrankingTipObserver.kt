/*
 * Routes cranking-test tip codes. Code 2001 hides the progress and moves to step 400. Codes 4001,
 * 4002, 4005 and 1003 show ClassicErrorTip without dismissing the progress here. Code 4004 asks a
 * yes/no question handled by SetReadyAction or SetNotReadyAction, and any other code shows its msg
 * and finishes through FinishAction.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment
import com.dorritro.module.battery.bean.BatteryTestTip

class CrankingTipObserver(private val fragment : SystemCrankingFragment) : Observer<BatteryTestTip> {
    override fun onChanged(tip : BatteryTestTip) {
        if (tip.code == 2001) {
            fragment.dismissProgress()
            fragment.setStep(400)
        } else if (tip.code != 4001 && tip.code != 4002 && tip.code != 4005) {
            if (tip.code == 4004) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.cranking_is_start_tip)
                    .setPositiveButtonRes(R.string.app_confirm, SystemCrankingFragment.SetReadyAction(fragment))
                    .setNegativeButtonRes(R.string.app_no, SystemCrankingFragment.SetNotReadyAction(fragment))
                    .create()
                    .show()
            } else if (tip.code == 1003) {
                // Code 1003 gets the same ClassicErrorTip as the 4001/4002/4005 branch below, and
                // neither branch dismisses the progress itself.
                SystemCrankingFragment.ClassicErrorTip(fragment).show()
            } else {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(tip.msg)
                    .setPositiveButtonRes(R.string.app_confirm, SystemCrankingFragment.FinishAction(fragment))
                    .create()
                    .show()
            }
        } else {
            SystemCrankingFragment.ClassicErrorTip(fragment).show()
        }
    }

}
