/*
 * Reacts to test tips from LiveData by their code. Code 1002 shows a confirm dialog with the tip's
 * own message, and 1003 shows a fixed test-failure dialog. Each of these two dialogs has a confirm
 * handler built around the activity. Any other code is shown as an error message instead of a
 * dialog.
 */
package app.battery.batterytest.listener

import androidx.lifecycle.Observer
import app.helpers.DensityCalculator
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.battery.InitDataFinish2
import com.dorritro.module.battery.activity.battery.InitDataFinish1
import com.dorritro.module.battery.bean.BatteryTestTip

/**
 * 测试提示：1002 弹窗提示消息；1003 测试失败；其余提示码直接提示消息
 */
class BatteryTestTipObserver(private val activity: BatteryTestActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val t1 = t as BatteryTestTip
        when (t1.code) {
            1002 -> {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessage(t1.msg)
                    setPositiveButtonRes(R.string.app_confirm, InitDataFinish1(activity))
                    create().show()
                }
            }
            1003 -> {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.ble_test_failure)
                    setPositiveButtonRes(R.string.app_confirm, InitDataFinish2(activity))
                    create().show()
                }
            }
            else -> {
                // Loading is dismissed before the check below, so it is cleared even when the
                // error text is skipped because the disconnect dialog is on screen.
                activity.dismissLoading()
                if (activity.disconnectDialog?.isShowing == true) {
                    return
                }
                activity.showErrorMsg(t1.msg)
            }
        }
    }
}
