/*
 * Closes the voltage test demo activity when run as a task.
 */
package battery.demo.observer

import com.dorritro.module.battery.activity.demo.VolTestDemoActivity

class VolTestFinishRunnable(val activity: VolTestDemoActivity): Runnable {
    override fun run() {
        activity.finish()
    }
}
