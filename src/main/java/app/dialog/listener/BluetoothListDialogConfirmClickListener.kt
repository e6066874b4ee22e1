/*
 * Handles the confirm button of the Bluetooth list dialog: after a double-click guard it closes
 * the dialog and passes the chosen device, or null, to the builder's optional click listener.
 */
package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

/**
 * 蓝牙列表 弹窗 确定
 */
class BluetoothListDialogConfirmClickListener(val builder: BluetoothListDialog.Builder):View.OnClickListener {

    override fun onClick(v: View?) {
        //点击确定走确定回调
        if (CheckDoubleClick.isDoubleClick()) return
        builder.dialog!!.dismiss()
        builder.clickListener?.onClick(builder.dialog!!, builder.dialog!!.adapter!!.let { adapter ->
            // 选中位置有效时返回选中项，否则为空
            val position = adapter.selectedPosition
            // An out-of-range selection, such as -1 or an index equal to the device count, yields
            // null instead of throwing.
            if (position >= 0 && position < adapter.devices.size) adapter.devices[adapter.selectedPosition].device else null
        })
    }
}
