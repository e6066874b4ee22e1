/*
 * Runnable that sets result code 103 on the type-selection activity and then finishes it.
 */
package app.battery.bluetooth

import com.dorritro.module.battery.activity.BluetoothTypeActivity

class FinishWithResultTask(val activity: BluetoothTypeActivity) : Runnable {
    override fun run() {
        activity.setResult(103)
        activity.finish()
    }
}
