/*
 * Sorts each voltage reading from the battery test into a warning dialog or a data submission. The
 * thresholds come from one of two tables: one for bluetoothType 3 and one for every other type.
 * Each warning branch first dismisses the progress and hands the outcome to the dialog's action
 * classes. The in-range branch calls submitTestData and leaves the progress showing.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.ResultVolDialogClickListener
import com.dorritro.module.battery.activity.system.fragment.ResultVolFinish1Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolFinish3Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolFinish5Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolFinish6Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolFinish8Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolFinish9Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolRetry2Action
import com.dorritro.module.battery.activity.system.fragment.ResultVolRetry7Action
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryVoltageObserver(private val fragment : SystemBatteryFragment) : Observer<Float> {
    override fun onChanged(voltage : Float) {
        // Bands under bluetoothType 3: below 8 V, 8 to under 12 V, 12 to under 13.3 V for
        // submission, 13.3 to 15 V inclusive, and above 15 V.
        if (BaseApplication.instance.bluetoothType == 3) {
            // For example, 7.0 V lands here as very low under type 3, but under any other type it
            // reaches the low branch with the retry option.
            if (voltage < 8.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_very_low2)
                    .setPositiveButtonRes(R.string.app_confirm, ResultVolFinish1Action(fragment))
                    .create()
                    .show()
            } else if (voltage < 12.0f) {
                // The branch order makes this cover 8.0 up to but not including 12.0. Confirm
                // retries through ResultVolRetry2Action, and cancel finishes through
                // ResultVolFinish3Action.
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_low)
                    .setPositiveButtonRes(R.string.app_confirm, ResultVolRetry2Action(fragment))
                    .setNegativeButtonRes(R.string.app_cancel, ResultVolFinish3Action(fragment))
                    .create()
                    .show()
            } else if (voltage in 13.3f..15.0f) {
                // The closed range includes both ends, so exactly 15.0 V shows this softer
                // MsgDialog rather than the high-voltage TipDialog.
                fragment.dismissProgress()
                MsgDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_little_high)
                    .apply { imageRes = R.drawable.ic_tip_error_svg }
                    .setListener(ResultVolDialogClickListener(fragment))
                    .create()
                    .show()
            } else if (voltage > 15.0f) {
                // Only readings strictly above 15.0 V reach this branch, and its single confirm
                // button finishes through ResultVolFinish5Action.
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_high)
                    .setPositiveButtonRes(R.string.app_confirm, ResultVolFinish5Action(fragment))
                    .create()
                    .show()
            } else {
                // Readings from 12.0 V up to but not including 13.3 V submit directly without any
                // dialog.
                fragment.submitTestData()
            }
        } else {
            // For types other than 3 the very-low limit is 6 V, and there is no slightly-high
            // band.
            if (voltage < 6.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_very_low)
                    .setPositiveButtonRes(R.string.app_confirm, ResultVolFinish6Action(fragment))
                    .create()
                    .show()
            } else if (voltage < 12.0f) {
                // This covers 6.0 up to but not including 12.0, with the same retry-or-cancel
                // choice as under type 3 but with different action classes.
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_low)
                    .setPositiveButtonRes(R.string.app_confirm, ResultVolRetry7Action(fragment))
                    .setNegativeButtonRes(R.string.app_cancel, ResultVolFinish8Action(fragment))
                    .create()
                    .show()
            }

            else if (voltage > 15.0f) {
                // As under type 3, only readings strictly above 15.0 V count as high.
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.tip_voltage_high)
                    .setPositiveButtonRes(R.string.app_confirm, ResultVolFinish9Action(fragment))
                    .create()
                    .show()
            } else {
                // Readings from 12.0 to 15.0 V inclusive submit here; for example, 14.0 V submits
                // for these types but shows the slightly-high dialog under type 3.
                fragment.submitTestData()
            }
        }
    }

}
