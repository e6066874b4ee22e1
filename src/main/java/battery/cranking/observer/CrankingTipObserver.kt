package battery.cranking.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.bean.BatteryTestTip

/**
 * Maps each cranking-test tip code to a UI reaction. Every branch except 4001/4002/4005 hides the
 * loading view first.
 */
class CrankingTipObserver(val activity: CrankingTestActivity): Observer<BatteryTestTip> {
    companion object {
        private const val INITIAL_STEP = 100
    }
    override fun onChanged(t: BatteryTestTip?) {
        // A null tip throws here, so the source must only post non-null tips.
        val tip = t!!
        when (tip.code) {
            // 2001 ends loading and moves the step indicator to INITIAL_STEP (100).
            2001 -> {
                activity.hideLoading()
                activity.updateStepIndicator(INITIAL_STEP.toInt())
            }
            4001, 4002, 4005 -> {
                activity.classicErrorTip()
            }
            // 4004 asks whether to restart the test or leave the screen.
            4004 -> {
                activity.hideLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.cranking_is_start_tip)
                    .setPositiveButtonRes(R.string.app_confirm) {     //开始
                        activity.reStartTest()
                    }
                    .setNegativeButtonRes(R.string.app_no) {  //返回
                        activity.finish()
                    }
                    .create().show()
            }
            1003 -> {
                activity.hideLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.ble_test_failure)
                    .setPositiveButtonRes(R.string.app_confirm) {
                        activity.finish()
                    }
                    .create().show()
            }
            else -> {
                // Unlisted codes show the tip's own message and close the screen on confirm.
                activity.hideLoading()
                TipDialog.Builder(activity)
                    .setMessage(tip.msg)
                    .setPositiveButtonRes(R.string.app_confirm) {
                        activity.finish()
                    }
                    .create().show()
            }
        }
    }
}
