/*
 * Runnable that checks, when it runs, whether the device is ready. If not, it logs a warning,
 * hides the loading indicator and restarts the search.
 */
package app.battery.bluetooth

import android.util.Log
import com.dorritro.module.battery.activity.BluetoothSearchActivity

class BluetoothTimeoutTask(val activity: BluetoothSearchActivity) : Runnable {
    override fun run() {
        if (!activity.isDeviceReady) {
            Log.w("123", "5s后还是没收到蓝牙打开成功的消息，强制关闭进度框提示")
            activity.dismissLoading()
            activity.retrySearch()
        }
    }
}
