package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryVoltageObserver(private val fragment : SystemBatteryFragment) : Observer<Float> {
    override fun onChanged(voltage : Float) {
        // Type 3 uses stricter bands. For example, 7.9 is very low, 11.9 is low, 12.5 submits,
        // 13.3 and 15.0 are slightly high, and 15.1 is high.
        if (BaseApplication.instance.bluetoothType == 3) {
            // Each warning branch hides the progress and waits for the dialog's action. Only the
            // final branch submits directly.
            if (voltage < 8.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_very_low2)
                    .setPositiveButton(R.string.app_confirm, VoltageVeryLow2ConfirmAction(fragment))
                    .create()
                    .show()
            } else if (voltage < 12.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_low)
                    .setPositiveButton(R.string.app_confirm, VoltageLowConfirmAction(fragment))
                    .setNegativeButton(R.string.app_cancel, VoltageLowCancelAction(fragment))
                    .create()
                    .show()
            } else if (voltage in 13.3f..15.0f) {
                fragment.dismissProgress()
                MsgDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_little_high)
                    .apply { image = R.drawable.ic_tip_error_svg }
                    .setListener(VoltageLittleHighAction(fragment))
                    .create()
                    .show()
            } else if (voltage > 15.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_high)
                    .setPositiveButton(R.string.app_confirm, VoltageHighConfirmAction(fragment))
                    .create()
                    .show()
            } else {
                fragment.submitTestData()
            }
        } else {
            // Other types use wider bands. Below 6.0 is very low, 6.0 to under 12.0 is low, and
            // above 15.0 is high. Everything from 12.0 through 15.0 submits.
            if (voltage < 6.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_very_low)
                    .setPositiveButton(R.string.app_confirm, VoltageVeryLowConfirmAction(fragment))
                    .create()
                    .show()
            } else if (voltage < 12.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_low)
                    .setPositiveButton(R.string.app_confirm, VoltageLowSecondConfirmAction(fragment))
                    .setNegativeButton(R.string.app_cancel, VoltageLowSecondCancelAction(fragment))
                    .create()
                    .show()
            }

            else if (voltage > 15.0f) {
                fragment.dismissProgress()
                TipDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.tip_voltage_high)
                    .setPositiveButton(R.string.app_confirm, VoltageHighSecondConfirmAction(fragment))
                    .create()
                    .show()
            } else {
                fragment.submitTestData()
            }
        }
    }

}
