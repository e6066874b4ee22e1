/*
 * Marks the row at the captured position as selected in the Bluetooth dialog adapter, then
 * refreshes every row so the highlight moves to it.
 */
package app.widget.adapter.listener

import android.view.View
import com.dorritro.btmobile.ui.adapter.DialogBluetoothAdapter

class DialogBluetoothAdapterClickListener(val dialogBluetoothAdapter: DialogBluetoothAdapter, val position: Int):View.OnClickListener {

    override fun onClick(v: View?) {
        dialogBluetoothAdapter.selectedPosition = position
        dialogBluetoothAdapter.notifyDataSetChanged()
    }
}
