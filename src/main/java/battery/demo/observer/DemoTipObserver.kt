/*
 * Reacts to each BatteryTestTip from the battery test demo. Code 1003 shows a failure dialog that
 * finishes the activity, and code 1002 toasts the message and records an empty report with the
 * flag true. Any other code shows the message as an error.
 */
package battery.demo.observer

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity
import com.dorritro.module.battery.bean.BatteryTestTip

class DemoTipObserver(val activity: BatteryTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        val tip = t as BatteryTestTip
        val code = tip.code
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
                ToastUtils.showShort(tip.msg)
                // A blank ReportEntity is passed so that the tip message can be recorded even
                // though no report data exists.
                activity.logTestResult(ReportEntity(), true, tip.msg)
            }
            else -> {
                activity.dismissLoading()
                // Returns early while bluetoothTipDialog is showing; loading has already been
                // dismissed by then.
                if (activity.bluetoothTipDialog != null && activity.bluetoothTipDialog!!.isShowing()) {
                    return
                }
                activity.showErrorMsg(tip.msg)
            }
        }
    }
}
