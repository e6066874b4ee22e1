/*
 * Runnable that, when run, calls stepEvent2 on the held battery test activity.
 */
package app.battery.batterytest.listener

import com.dorritro.module.battery.activity.battery.BatteryTestActivity

class BatteryTestStopRunnable(private val activity: BatteryTestActivity) : Runnable {
    override fun run() {
        activity.stepEvent2()
    }
}
