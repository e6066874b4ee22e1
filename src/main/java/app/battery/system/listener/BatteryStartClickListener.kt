/*
 * Handles the start button of the system battery test. Once currentStep has reached 300, it checks
 * any typed third-step value and requires a Bluetooth connection. It then stores the selections
 * through SPUtils, shows loading and asks the view model to start the voltage reading.
 */
package app.battery.system.listener

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryStartClickListener(private val fragment : SystemBatteryFragment) : View.OnClickListener {
    override fun onClick(it : View?) {
        // A currentStep of 300 or more lets the test start; at 200 the else branch only shows the
        // selection tip.
        if (fragment.currentStep >= 300) {
            val isInput = fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).visibility == View.VISIBLE
            // The typed value is checked only when the input view is visible; a value picked from
            // the selector view is not checked here.
            if (isInput) {
                val value = fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).value
                // If checkValue rejects the text for the field's type, the field is cleared and
                // currentStep drops back to 200, so a second press is refused until the step is
                // completed again.
                if (!OptionsWindowHelper.checkValue(fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).type, value)) {
                    fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).setSelectText("")
                    fragment.showErrorMsg(fragment.getString(R.string.battery_test_input_tip))
                    fragment.currentStep = 200
                    return
                }
            }
            // This check comes after input validation, so a bad value is reported first even when
            // disconnected; currentStep is left unchanged here.
            if (!BaseApplication.instance.isConnected) {
                fragment.showBluetoothConnectTip()
                return
            }
            SPUtils.getInstance().put("battery_select1", fragment.selectedStep1)
            SPUtils.getInstance().put("battery_select2", fragment.selectedStep2)
            // Each start writes only one of battery_select3 or battery_select_value3, depending on
            // which view is visible, and the other key keeps its earlier saved value.
            if (fragment.requireView().findViewById<SelectView>(R.id.battery_select_step3).visibility == View.VISIBLE) {
                SPUtils.getInstance().put("battery_select3", fragment.selectedStep3)
            } else {
                val value = fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).value
                SPUtils.getInstance().put("battery_select_value3", value)
            }
            fragment.showLoading("")
            fragment.viewModel.startVoltage()
        } else {
            val errorMsg = fragment.getString(R.string.battery_start_select_tip)
            fragment.showErrorMsg(errorMsg)
        }
    }

}
