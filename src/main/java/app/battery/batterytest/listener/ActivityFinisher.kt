/*
 * Runnable that, when run, finishes the held battery test activity.
 */
package app.battery.batterytest.listener

import com.dorritro.module.battery.activity.battery.BatteryTestActivity

class ActivityFinisher(private val activity: BatteryTestActivity) : Runnable {
    override fun run() {
        activity.finish()
    }
}
