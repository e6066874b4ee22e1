/*
 * Handles the cancel button of the Bluetooth list dialog: it ignores rapid repeat taps, closes the
 * dialog, then notifies the builder's optional cancel listener.
 */
package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

/**
 * 蓝牙列表 弹窗 取消
 */
class BluetoothListDialogCancelClickListener(val builder: BluetoothListDialog.Builder):View.OnClickListener {

    override fun onClick(v: View?) {
        //点击取消走取消回调
        if (CheckDoubleClick.isDoubleClick()) return
        builder.dialog!!.dismiss()
        // Dismissal comes first, so the cancel listener always receives a dialog that is already
        // closing.
        builder.cancelListener?.onCancel(builder.dialog!!)
    }
}
