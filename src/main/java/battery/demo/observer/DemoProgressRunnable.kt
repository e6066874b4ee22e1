/*
 * Writes the current test index into the demo tip text, then starts the next test through the view
 * model.
 */
package battery.demo.observer

import android.widget.TextView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity

class DemoProgressRunnable(val activity: BatteryTestDemoActivity): Runnable {
    override fun run() {
        activity.findViewById<TextView>(R.id.demo_tip).text = "正在第" + activity.currentTestIndex + "次测试"
        activity.viewModel.startTest()
    }
}
