/*
 * Returns the battery test demo to its first picker step when run.
 */
package battery.demo.observer

import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity

class DemoResetRunnable(val activity: BatteryTestDemoActivity): Runnable {
    override fun run() {
        activity.showStep1Picker()
    }
}
