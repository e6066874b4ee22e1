/*
 * Runnable that, when run, only calls showStep2Dialog on the battery fragment it was given.
 */
package app.battery.system.listener

import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryStepTwoRunnable(private val fragment : SystemBatteryFragment) : Runnable {
    override fun run() {
        fragment.showStep2Dialog()
    }
}
