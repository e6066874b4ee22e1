/*
 * Runnable that sets the activity's error flag, asks the application to connect the given device,
 * then starts the connect-time countdown.
 */
package app.battery.bluetooth

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.lifecycleScope
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import kotlinx.coroutines.launch

class BluetoothConnectTask(val activity: BluetoothSearchActivity, val device: BluetoothDevice) : Runnable {
    override fun run() {
        activity.canShowError = true
        BaseApplication.getInstance().connectDevice(device)
        // Keeping the job lets the activity cancel the countdown, and lifecycleScope also cancels
        // it when the activity is destroyed.
        activity.checkJob = activity.lifecycleScope.launch {
            activity.countdownConnectTime()
        }
    }
}
