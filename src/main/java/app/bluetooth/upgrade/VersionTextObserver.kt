/*
 * Shows each emitted version string after the version label with a V prefix. For example, "2.1"
 * becomes the label followed by "V2.1", and null renders as "Vnull" through the string template.
 */
package app.bluetooth.upgrade

import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class VersionTextObserver(val activity: BluetoothUpgradeActivity) : Observer<String> {
    override fun onChanged(it: String?) {
        activity.findViewById<TextView>(R.id.bluetooth_update_version_text).text =
            activity.getString(R.string.setting_firmware_update_version) + "V$it"
    }
}
