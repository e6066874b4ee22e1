/*
 * Handles the result of a multiple-permission request. The activity's latch is counted down only
 * when every permission is granted. Otherwise a tip dialog appears, and its confirm button asks
 * for more permissions.
 */
package app.battery.bluetooth

import androidx.activity.result.ActivityResultCallback
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.BluetoothSearchActivity

class PermissionResultCallback(val activity: BluetoothSearchActivity) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(map: Map<String, Boolean>) {
        // An empty map counts as all granted, because all returns true when there are no entries.
        val allGranted = map.all { it.value }
        if (!allGranted) {
            TipDialog.Builder(activity)
                .setMessageRes(R.string.bluetooth_has_location_service)
                .setPositiveButtonRes(R.string.app_confirm) {
                    requestMorePermission(activity)
                }
                .create().show()
        } else {
            activity.localPermissionDown.countDown()
        }
    }
}
