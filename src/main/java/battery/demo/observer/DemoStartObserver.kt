/*
 * When a Float arrives, sends the demo's chosen test value to the view model along with the step-1
 * selection. If the step-3 manual input is shown, the value comes from that input; otherwise it
 * comes from the picker selections of steps 2 and 3. The emitted Float is only cast, never used.
 */
package battery.demo.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity

class DemoStartObserver(val activity: BatteryTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        val tb = t as Float
        // Visibility 0 is View.VISIBLE, so this branch runs only while the manual input is on
        // screen.
        if (activity.findViewById<SelectInputView>(R.id.battery_select_input_step3).visibility == 0) {//第3步 手动输入
            val testValue = activity.findViewById<SelectInputView>(R.id.battery_select_input_step3).value
            // The manual value is sent both as the value and as its display text.
            activity.viewModel.sendValue(
                activity.findViewById<SelectInputView>(R.id.battery_select_input_step3).type,
                testValue.toString(),
                testValue.toString(),
                activity.selectStep1)
        } else {
            // Looks up the item for the selections made in steps 2 and 3.
            val value = OptionsWindowHelper.getData(activity.selectStep2, activity.selectStep3)
            activity.viewModel.sendValue(
                value.firstItem,
                value.secondItem,
                value.secondShow,
                activity.selectStep1)
        }
    }
}
