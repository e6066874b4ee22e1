/*
 * Turns each BatteryTestTip code from the cranking test into a reaction on the activity. Depending
 * on the code, it hides the loading state, moves the step indicator, shows the activity's standard
 * error tip, or opens a TipDialog whose buttons hand control to action objects bound to the same
 * activity. Codes not listed go to a generic dialog that shows the tip's own message.
 */
package battery.cranking.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.activity.cranking.InitViewExitAction
import com.dorritro.module.battery.activity.cranking.InitViewFinishAction
import com.dorritro.module.battery.activity.cranking.InitViewSaveFalseAction
import com.dorritro.module.battery.activity.cranking.InitViewSaveTrueAction
import com.dorritro.module.battery.bean.BatteryTestTip

class CrankingTipObserver(val activity: CrankingTestActivity): Observer<BatteryTestTip> {
    companion object {
        /**
         * Step value passed to updateStepIndicator when code 2001 arrives.
         */
        private const val INITIAL_STEP = 100
    }
    override fun onChanged(t: BatteryTestTip?) {
        val tip = t!!
        when (tip.code) {
            2001 -> {
                activity.dismissLoading()
                activity.updateStepIndicator(INITIAL_STEP.toInt())
            }
            // These three codes share one path and, unlike the other branches, do not call
            // dismissLoading here.
            4001, 4002, 4005 -> {
                activity.classicErrorTip()
            }
            // 4004 asks whether the engine started: yes saves the result, no saves it as failed (status 4).
            4004 -> {
                activity.dismissLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.cranking_is_start_tip)
                    .setPositiveButtonRes(R.string.app_confirm, InitViewSaveTrueAction(activity))
                    .setNegativeButtonRes(R.string.app_no, InitViewSaveFalseAction(activity))
                    .create().show()
            }
            1003 -> {
                activity.dismissLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.ble_test_failure)
                    .setPositiveButtonRes(R.string.app_confirm, InitViewFinishAction(activity))
                    .create().show()
            }
            else -> {
                // Any other code shows tip.msg as plain text, and confirming runs
                // InitViewExitAction.
                activity.dismissLoading()
                TipDialog.Builder(activity)
                    .setMessage(tip.msg)
                    .setPositiveButtonRes(R.string.app_confirm, InitViewExitAction(activity))
                    .create().show()
            }
        }
    }
}
