/*
 * Runs the action for one item of the select dialog: it closes the dialog, then reports that
 * item's position and data to the builder's optional listener.
 */
package app.dialog.listener

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog

class SelectDialogItemRunnable(
    val builder: SelectDialog.Builder,
    val position: Int,
    val str: SearchTypeBean.Data):Runnable {

    override fun run() {
        builder.dialog!!.dismiss()
        builder.listener?.invoke(position, str)
    }
}
