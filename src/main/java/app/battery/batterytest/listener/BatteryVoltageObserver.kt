/*
 * Checks each live voltage reading against limits that depend on the Bluetooth battery type, and
 * either shows a warning dialog or, when the reading passes, calls submitSelection. Type 3 uses a
 * very-low limit under 8 V, a low limit under 12 V, a slightly-high band of 13.3 to 15 V and a
 * high limit above 15 V. Other types use under 6 V, under 12 V and above 15 V. Low readings get
 * two buttons, with handlers named retry and finish, while the other dialogs have a single confirm
 * button. Each warning returns early, so submitSelection runs only when no check fires.
 */
package app.battery.batterytest.listener

import androidx.lifecycle.Observer
import app.helpers.DensityCalculator
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.battery.ResultVolFinish1
import com.dorritro.module.battery.activity.battery.ResultVolRetry2
import com.dorritro.module.battery.activity.battery.ResultVolFinish3
import com.dorritro.module.battery.activity.battery.ResultVolClickListener
import com.dorritro.module.battery.activity.battery.ResultVolFinish5
import com.dorritro.module.battery.activity.battery.ResultVolFinish6
import com.dorritro.module.battery.activity.battery.ResultVolRetry7
import com.dorritro.module.battery.activity.battery.ResultVolFinish8
import com.dorritro.module.battery.activity.battery.ResultVolFinish9

/**
 * 实时数据
 */
class BatteryVoltageObserver(private val activity: BatteryTestActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val t1 = t as Float
        val batteryType = BaseApplication.getInstance().bluetoothType
        // Checks run in order and the first match wins: with type 3, a reading of 7.5 hits the
        // very-low dialog and never reaches the under-12 check.
        if (batteryType == 3) {
            if (t1 < 8) {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.tip_voltage_very_low2)
                    setPositiveButtonRes(R.string.app_confirm, ResultVolFinish1(activity))
                    create().show()
                }
                return
            }
            if (t1 < 12) {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.tip_voltage_low)
                    setPositiveButtonRes(R.string.app_confirm, ResultVolRetry2(activity))
                    setNegativeButtonRes(R.string.app_cancel, ResultVolFinish3(activity))
                    create().show()
                }
                return
            }
            // For type 3, readings from 12 up to below 13.3 V, such as 12.8, fall through every
            // check to submitSelection. Readings from 13.3 to 15.0 inclusive land here, so only
            // values above 15 reach the high check.
            if (t1 in 13.3f..15.0f) {
                // Unlike the other warnings, this one dismisses loading first and uses a MsgDialog
                // with an error image and a single click listener instead of confirm and cancel
                // buttons.
                activity.dismissLoading()
                MsgDialog.Builder(activity).apply {
                    setMessageRes(R.string.tip_voltage_little_high)
                    imageRes = R.drawable.ic_tip_error_svg
                    setListener(ResultVolClickListener(activity))
                    create().show()
                }
                return
            }
            if (t1 > 15) {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.tip_voltage_high)
                    setPositiveButtonRes(R.string.app_confirm, ResultVolFinish5(activity))
                    create().show()
                }
                return
            }
        } else {
            // For non-type-3 batteries, any reading from 12 through 15, such as 13.8, passes with
            // no dialog.
            if (t1 < 6) {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.tip_voltage_very_low)
                    setPositiveButtonRes(R.string.app_confirm, ResultVolFinish6(activity))
                    create().show()
                }
                return
            }

            if (t1 < 12) {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.tip_voltage_low)
                    setPositiveButtonRes(R.string.app_confirm, ResultVolRetry7(activity))
                    setNegativeButtonRes(R.string.app_cancel, ResultVolFinish8(activity))
                    create().show()
                }
                return
            }

            if (t1 > 15) {
                DensityCalculator.createTipDialog(activity, activity).apply {
                    setMessageRes(R.string.tip_voltage_high)
                    setPositiveButtonRes(R.string.app_confirm, ResultVolFinish9(activity))
                    create().show()
                }
                return
            }
        }
        activity.submitSelection()
    }
}
