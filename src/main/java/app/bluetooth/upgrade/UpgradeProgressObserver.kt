/*
 * Copies each emitted Int into the upgrade ProgressBar; a null value throws at the non-null
 * assertion.
 */
package app.bluetooth.upgrade

import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class UpgradeProgressObserver(val activity: BluetoothUpgradeActivity) : Observer<Int> {
    override fun onChanged(it: Int?) {
        activity.findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).progress = it!!
    }
}
