/*
 * Closes the battery test demo activity when run as a task.
 */
package battery.demo.observer

import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity

class DemoFinishRunnable(val activity: BatteryTestDemoActivity): Runnable {
    override fun run() {
        activity.finish()
    }
}
