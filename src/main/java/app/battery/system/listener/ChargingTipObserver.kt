/*
 * Turns charging-test tip codes into actions, and every code dismisses the progress first.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.FinishActivityAction
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment
import com.dorritro.module.battery.bean.BatteryTestTip

class ChargingTipObserver(private val fragment : SystemChargingFragment) : Observer<BatteryTestTip> {
    override fun onChanged(tip : BatteryTestTip) {
        // Code 2001 moves to step 600 and 2002 moves to step 700. Code 4001 only hides the
        // progress. Any other code shows its msg, and confirming runs FinishActivityAction.
        when (tip.code) {
            2001 -> {
                fragment.dismissProgress()
                fragment.setCurrentStep(600)
            }
            2002 -> {
                fragment.dismissProgress()
                fragment.setCurrentStep(700)
            }
            4001 -> {
                fragment.dismissProgress()
            }
            else -> {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(tip.msg)
                    .setPositiveButtonRes(R.string.app_confirm, FinishActivityAction(fragment))
                    .create()
                    .show()
            }
        }
    }

}
