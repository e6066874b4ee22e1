package app.battery.bluetooth

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import com.dorritro.module.battery.activity.BluetoothTypeSelectAction

class BluetoothModeClickListener(val activity: BluetoothTypeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val items = listOf("pro", "pros")
        // The stored type is 1-based and the list index 0-based: type 2 preselects "pros", and the
        // default 1 preselects "pro".
        // material-dialogs 3: the choice is handed over when the positive button is pressed, as the
        // single-choice callback with a positive button did in the 0.9 builder this was written for.
        MaterialDialog(activity)
            .title(text = "选择蓝牙模式")
            .positiveButton(R.string.app_confirm)
            .listItemsSingleChoice(
                items = items,
                initialSelection = (SPUtils.getInstance().getInt("bluetooth_type", 1) - 1)
            ) { _, which, _ ->
                // BluetoothTypeSelectAction stores position + 1.
                BluetoothTypeSelectAction(which, activity).invoke()
            }
            .show()
    }
}
