/*
 * Reacts to Int status codes for the upgrade screen by updating its tip text.
 */
package app.bluetooth.upgrade

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class LatestVersionObserver(val activity: BluetoothUpgradeActivity) : Observer<Int> {
    override fun onChanged(code: Int?) {
        // 200: the device already runs the latest firmware
        if (code == 200) {
            activity.dismissLoading()
            activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
        }
    }
}
