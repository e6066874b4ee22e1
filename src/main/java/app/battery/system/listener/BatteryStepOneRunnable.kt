/*
 * Runnable that, when run, only calls showStep1Dialog on the battery fragment it was given.
 */
package app.battery.system.listener

import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryStepOneRunnable(private val fragment : SystemBatteryFragment) : Runnable {
    override fun run() {
        fragment.showStep1Dialog()
    }
}
