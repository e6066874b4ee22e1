/*
 * Shows the current test count in the voltage demo's tip text and logs it with the latest voltage
 * that VolTestVoltageObserver stored.
 */
package battery.demo.observer

import android.widget.TextView
import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.VolTestDemoActivity

class VolTestCountObserver(val activity: VolTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        // A null count prints as "null".
        val tb = t as Int?
        activity.findViewById<TextView>(R.id.demo_tip).text = "正在第" + tb + "次测试"
        XLog.i("压力测试, 第" + tb + "次测试结果: 电压" + activity.standardVoltage + "V")
    }
}
