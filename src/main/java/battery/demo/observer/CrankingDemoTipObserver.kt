/*
 * Maps each BatteryTestTip code from the demo cranking test to a reaction on CrankingDemoActivity:
 * either the standard error tip, or a TipDialog whose buttons run save, finish or exit actions
 * bound to the activity. It follows the cranking test's tip handling but has no branch for code
 * 2001, so that code reaches the generic dialog.
 */
package battery.demo.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.CancelSaveAction
import com.dorritro.module.battery.activity.demo.ConfirmSaveAction
import com.dorritro.module.battery.activity.demo.CrankingDemoActivity
import com.dorritro.module.battery.activity.demo.ExitActivityAction
import com.dorritro.module.battery.activity.demo.FinishActivityAction
import com.dorritro.module.battery.bean.BatteryTestTip

class CrankingDemoTipObserver(val activity: CrankingDemoActivity): Observer<BatteryTestTip> {
    override fun onChanged(t: BatteryTestTip?) {
        val tip = t!!
        when (tip.code) {
            // These three codes skip dismissLoading and go straight to the activity's standard
            // error tip.
            4001, 4002, 4005 -> {
                activity.classicErrorTip()
            }
            // 4004 asks whether the engine started and saves the result either way.
            4004 -> {
                activity.dismissLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.cranking_is_start_tip)
                    .setPositiveButtonRes(R.string.app_confirm, ConfirmSaveAction(activity))
                    .setNegativeButtonRes(R.string.app_no, CancelSaveAction(activity))
                    .create().show()
            }
            1003 -> {
                activity.dismissLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.ble_test_failure)
                    .setPositiveButtonRes(R.string.app_confirm, FinishActivityAction(activity))
                    .create().show()
            }
            else -> {
                // Unlisted codes show tip.msg itself, and confirming runs ExitActivityAction.
                activity.dismissLoading()
                TipDialog.Builder(activity)
                    .setMessage(tip.msg)
                    .setPositiveButtonRes(R.string.app_confirm, ExitActivityAction(activity))
                    .create().show()
            }
        }
    }
}
