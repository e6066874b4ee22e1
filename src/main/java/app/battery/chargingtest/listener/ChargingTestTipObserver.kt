/*
 * Dispatches charging test tips from LiveData by code, and every branch first dismisses the
 * loading indicator. Code 1003 shows a fixed failure dialog. Codes 2001 and 2002 set the
 * activity's progress to 100 and 200. Code 4001 only clears loading. Any other code shows its own
 * message in a dialog whose confirm handler is a separate action.
 */
package app.battery.chargingtest.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.charging.InitViewFinishAction1
import com.dorritro.module.battery.activity.charging.InitViewFinishAction2
import com.dorritro.module.battery.bean.BatteryTestTip

/**
 * 测试提示
 */
class ChargingTestTipObserver(private val activity: ChargingTestActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val t1 = t as BatteryTestTip
        when (t1.code) {
            1003 -> {   //测试失败
                activity.dismissLoading()
                TipDialog.Builder(activity).apply {
                    setMessageRes(R.string.ble_test_failure)
                    setPositiveButtonRes(R.string.app_confirm, InitViewFinishAction1(activity))
                    create().show()
                }
            }

            2001 -> {
                activity.dismissLoading()
                activity.updateProgress(100)
            }

            2002 -> {
                activity.dismissLoading()
                activity.updateProgress(200)
            }
            4001 -> {
                activity.dismissLoading()
            }
            else -> {
                // Unlike 4001, which is silent, an unlisted code such as 5000 puts t1.msg in a
                // TipDialog.
                activity.dismissLoading()
                TipDialog.Builder(activity).apply {
                    setMessage(t1.msg)
                    setPositiveButtonRes(
                        R.string.app_confirm,
                        InitViewFinishAction2(activity)
                    )
                    create().show()
                }
            }
        }
    }
}
