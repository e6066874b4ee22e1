package battery.demo.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.CrankingDemoActivity
import com.dorritro.module.battery.bean.BatteryTestTip

/**
 * Handles codes like CrankingTipObserver but has no 2001 branch, so 2001 falls through to the
 * default dialog.
 */
class CrankingDemoTipObserver(val activity: CrankingDemoActivity): Observer<BatteryTestTip> {
    override fun onChanged(t: BatteryTestTip?) {
        // A null tip throws here.
        val tip = t!!
        when (tip.code) {
            // These codes leave the loading view as it is in this method.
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
                // Any other code shows the tip's message and closes the screen on confirm.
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
