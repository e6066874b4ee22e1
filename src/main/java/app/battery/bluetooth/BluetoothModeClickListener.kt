/*
 * A click opens a single-choice dialog of two Bluetooth modes with the saved one preselected, and
 * the picked mode is passed to setBluetoothType.
 */
package app.battery.bluetooth

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import com.dorritro.module.battery.activity.BluetoothTypeSelectAction

class BluetoothModeClickListener(val activity: BluetoothTypeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val items = listOf("pro", "pros")
        // The stored type is 1-based and the list index is 0-based. A saved 2 preselects "pros",
        // picking index 0 passes type 1, and with nothing saved the default 1 preselects "pro".
        MaterialDialog.Builder(activity)
            .title("选择蓝牙模式")
            .positiveText(R.string.app_confirm)
            .items(items)
            .itemsCallbackSingleChoice(
                (SPUtils.getInstance().getInt("bluetooth_type", 1) - 1)
            ) { _, _, which, _ ->
                setBluetoothType(activity, 1 + which)
                // Returning true lets the dialog accept the selection.
                true
            }
            .show()
    }
}

/** Stores the chosen Bluetooth mode (1 "pro", 2 "pros") and closes the page with result 103. */
fun setBluetoothType(activity: BluetoothTypeActivity, type: Int) {
    // BluetoothTypeSelectAction takes the 0-based index again, so type 2 becomes 1.
    BluetoothTypeSelectAction(type - 1, activity).invoke()
}
