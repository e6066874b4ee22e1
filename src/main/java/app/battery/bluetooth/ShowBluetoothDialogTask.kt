/*
 * Runnable that marks a connection as pending, enqueues the Bluetooth search service and shows the
 * activity's device list dialog cleared of earlier results. The dialog is built once with click
 * and cancel listeners and cached on the activity, so later runs reuse it.
 */
package app.battery.bluetooth

import android.content.Intent
import androidx.core.app.JobIntentService
import com.dorritro.btmobile.lib.bluetooth.SearchBluetoothService
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog
import com.dorritro.module.battery.activity.BluetoothDialogCancelListener
import com.dorritro.module.battery.activity.BluetoothDialogClickListener
import com.dorritro.module.battery.activity.BluetoothSearchActivity

class ShowBluetoothDialogTask(val activity: BluetoothSearchActivity) : Runnable {
    override fun run() {
        activity.isConnectPending = true
        val intent = Intent()
        // JobIntentService expects the same job id for each enqueue to the same service class.
        JobIntentService.enqueueWork(activity, SearchBluetoothService::class.java, 1001, intent)
        if (activity.listDialog == null) {
            val builder = BluetoothListDialog.Builder(activity)
            builder.clickListener = BluetoothDialogClickListener(activity)
            builder.cancelListener = BluetoothDialogCancelListener(activity)
            builder.create()
            activity.listDialog = builder.dialog
        }
        activity.listDialog!!.let {
            // -1 clears any earlier selection before the list fills again.
            it.adapter!!.selectedPosition = -1
            it.adapter!!.devices.clear()
            it.adapter!!.notifyDataSetChanged()
            it.show()
        }
    }
}
