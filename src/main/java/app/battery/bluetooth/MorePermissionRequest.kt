package app.battery.bluetooth

import com.blankj.utilcode.util.AppUtils
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import com.dorritro.module.battery.activity.MorePermissionFinishAction

/**
 * A Bluetooth or location permission was refused: offers the app's settings page to allow it there; cancel closes
 * the search page ([MorePermissionFinishAction]).
 */
fun requestMorePermission(activity: BluetoothSearchActivity) {
    TipDialog.Builder(activity)
        .setMessageRes(R.string.bluetooth_permission_setting)
        .setPositiveButtonRes(R.string.app_setting) {
            AppUtils.launchAppDetailsSettings()
        }
        .setNegativeButtonRes(R.string.app_cancel, MorePermissionFinishAction(activity))
        .create().show()
}
