/*
 * Shows each voltage reading on the voltage demo screen and stores it in standardVoltage, which
 * the count and summary observers print.
 */
package battery.demo.observer

import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.VolTestDemoActivity

class VolTestVoltageObserver(val activity: VolTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        val tb = t as Float
        activity.findViewById<TextView>(R.id.demo_vol_tip).text = "当前电压: " + tb + "V"
        activity.standardVoltage = tb
    }
}
