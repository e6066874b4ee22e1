/*
 * Drives the firmware upgrade screen from UpdatePackageBean action codes posted by the upgrade
 * flow. Each code updates the button, progress bar, texts or dialogs directly on the activity.
 * Code 100 stores a timestamp in the activity's lastClickTime, and code 302 reads it back to log
 * the elapsed time. That pairing relies on 100 arriving before 302. Codes 400 and 1001 dismiss
 * loading and open dialogs. Any code not listed is ignored.
 */
package app.bluetooth.upgrade

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.livedata.UpdatePackageBean
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity
import com.dorritro.module.battery.activity.upgrade.CloseActivityAction
import com.dorritro.module.battery.activity.upgrade.EmptyDialogClickListener
import com.dorritro.module.battery.activity.upgrade.ReloadVersionAction

class UpgradePackageObserver(val activity: BluetoothUpgradeActivity) : Observer<UpdatePackageBean> {
    override fun onChanged(it: UpdatePackageBean?) {
        // The value is asserted non-null, so posting null throws instead of being skipped.
        when (it!!.action) {
            // upgrade failed
            -1 -> {
                activity.showToast(R.string.setting_firmware_update_updating_error)
                // The progress bar is hidden and the button is re-enabled, with the error string
                // as its label.
                activity.findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).visibility = View.INVISIBLE
                activity.findViewById<Button>(R.id.bluetooth_update_btn).isEnabled = true
                activity.findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update_updating_error)
            }
            100 -> {
                Log.w("123","请求升级已准备")
                // This timestamp is the start point for the duration logged when code 302 arrives.
                activity.lastClickTime = System.currentTimeMillis()
            }
            200 -> {
                // Only logs; no view changes.
                Log.w("123","请求升级数据包已发送完成")
            }
            301 -> {
                Log.w("123","版本校验")
                // Only relabels the button with the checking string; the button stays in whatever
                // enabled state it had.
                activity.findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update_checking)
            }
            302 -> {
                Log.w("123","升级校验成功")
                // The null check covers the case where no tip dialog was ever created; the dialog
                // is cancelled only if it is still showing.
                if (activity.tipDialog != null && activity.tipDialog!!.isShowing) {
                    activity.tipDialog!!.cancel()
                }
                activity.showToast(R.string.setting_firmware_update_updating_successful)
                activity.findViewById<Button>(R.id.bluetooth_update_btn).isEnabled = true
                activity.findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update)
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
                // The shown version comes from the bean's versionInfo, replacing the value
                // UpgradeInfoObserver wrote earlier.
                activity.findViewById<TextView>(R.id.bluetooth_update_version_text).text = activity.getString(R.string.setting_firmware_update_version)  +"V" + it!!.versionInfo

                // These calls hide the upgrade controls and notes after success; the button is
                // hidden even though it was re-enabled above.
                activity.findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.INVISIBLE
                activity.findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_update_info_text).visibility = View.GONE
                activity.findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.GONE
                val now = System.currentTimeMillis()
                // For example, if code 100 set lastClickTime at 1000 and this runs at 6500, it
                // logs 5500ms; without an earlier 100, the value depends on whatever lastClickTime
                // already held.
                Log.w("123", "send package usage time: ${now - activity!!.lastClickTime}ms")
            }
            // firmware information could not be obtained
            400 -> {
                activity.dismissLoading()
                // Shows an error message dialog with the error image; its button uses
                // EmptyDialogClickListener.
                val builder = MsgDialog.Builder(activity)
                builder.setMessageRes(R.string.setting_firmware_update_get_information_error)
                builder.imageRes = R.drawable.ic_tip_error_svg
                builder.setListener(EmptyDialogClickListener())
                builder.create().show()
            }
            // ask the user to confirm the upgrade
            1001 -> {
                activity.dismissLoading()
                // The confirm button runs ReloadVersionAction and the cancel button runs
                // CloseActivityAction, both bound to this activity.
                val builder = TipDialog.Builder(activity)
                builder.setMessageRes(R.string.firmware_update_tip)
                builder.setPositiveButtonRes(R.string.app_confirm, ReloadVersionAction(activity))
                builder.setNegativeButtonRes(R.string.app_cancel, CloseActivityAction(activity))
                builder.create().show()
            }
        }
    }
}
