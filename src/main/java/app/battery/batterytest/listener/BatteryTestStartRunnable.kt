/*
 * Runnable that, when run, calls stepEvent1 on the held battery test activity.
 */
package app.battery.batterytest.listener

import com.dorritro.module.battery.activity.battery.BatteryTestActivity

class BatteryTestStartRunnable(private val activity: BatteryTestActivity) : Runnable {
    override fun run() {
        activity.stepEvent1()
    }
}
