/*
 * Moves the battery test demo to its second picker step when run.
 */
package battery.demo.observer

import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity

class DemoStopRunnable(val activity: BatteryTestDemoActivity): Runnable {
    override fun run() {
        activity.showStep2Picker()
    }
}
