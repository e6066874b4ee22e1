/*
 * Renders update information on the upgrade screen whenever a new UpdateInfoBean arrives. It
 * always dismisses loading first. It fills in the views only when the application reports
 * bluetoothType 3 with a CoreBluetoothLeService as the active service. Within that case, hasUpdate
 * chooses between two layouts. The update layout shows the button, the tip, the remote version and
 * the change notes. The other layout hides them and shows the latest-version message. Every view
 * is looked up again through findViewById on each call.
 */
package app.bluetooth.upgrade

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.livedata.UpdateInfoBean
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.tools.VersionTool
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class UpgradeInfoObserver(val activity: BluetoothUpgradeActivity) : Observer<UpdateInfoBean> {
    override fun onChanged(it: UpdateInfoBean?) {
        activity.dismissLoading()
        // When either condition fails, only the loading indicator is dismissed and all views keep
        // their previous state.
        if (BaseApplication.getInstance().bluetoothType == 3 && BaseApplication.getInstance().activeService is CoreBluetoothLeService){
            activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).visibility = View.VISIBLE
            // The non-null assertion means a null value inside this branch throws a
            // NullPointerException, while a null value outside the branch is harmless.
            val remoteVersion = VersionTool.normalizeVersion(it!!.remoteVersion)
            val localVersion = VersionTool.normalizeVersion(it!!.localVersion)
            // The label shows the local version, not the remote one, prefixed with V after the
            // version resource string.
            activity.findViewById<TextView>(R.id.bluetooth_update_version_text).text =
                activity.getString(R.string.setting_firmware_update_version) + "V$localVersion"

            if (it.hasUpdate) {
                activity.findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.VISIBLE
                activity.findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).text =
                    activity.getString(R.string.setting_firmware_update_uversion) + "V$remoteVersion"
                // The content heading and the bean's info text are joined by a newline, so the
                // notes start on their own line in the scrollable area.
                val info = activity.getString(R.string.setting_firmware_update_content) + "\n" + it.info
                activity.findViewById<TextView>(R.id.bluetooth_update_info_text).text = info
                activity.findViewById<TextView>(R.id.bluetooth_update_info_text).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the button's and tip's space in the layout, whereas GONE for the
                // info area removes its space entirely.
                activity.findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.INVISIBLE
                activity.findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.GONE
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
            }
        }
    }
}
