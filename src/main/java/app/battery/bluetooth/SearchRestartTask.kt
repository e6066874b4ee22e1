/*
 * Runnable that hides the activity's loading indicator and restarts the Bluetooth search, with no
 * readiness check.
 */
package app.battery.bluetooth

import com.dorritro.module.battery.activity.BluetoothSearchActivity

class SearchRestartTask(val activity: BluetoothSearchActivity) : Runnable {
    override fun run() {
        activity.dismissLoading()
        activity.retrySearch()
    }
}
