/*
 * Handles BatteryTestTip codes from the voltage test demo. Code 1003 shows a failure dialog that
 * finishes the activity, and code 1002 only shows a short toast without touching the loading
 * state. Any other code shows the message as an error.
 */
package battery.demo.observer

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.VolTestDemoActivity
import com.dorritro.module.battery.bean.BatteryTestTip

class VolTestDemoTipObserver(val activity: VolTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        val tb = t as BatteryTestTip
        val code = tb.code
        when (code) {
            1003 -> {
                activity.dismissLoading()
                val dialog = TipDialog.Builder(activity)
                    .setMessageRes(R.string.ble_test_failure)
                    .setPositiveButtonRes(R.string.app_confirm) {
                        activity.finish()
                    }
                    .create()
                dialog.show()
            }
            1002 -> {
                ToastUtils.showShort(tb.msg)
            }
            else -> {
                activity.dismissLoading()
                // Returns before showing the error while the activity's tipDialog is on screen;
                // dismissLoading has already run.
                if (activity.tipDialog != null && activity.tipDialog!!.isShowing()) {
                    return
                }
                activity.showErrorMsg(tb.msg)
            }
        }
    }
}
