/*
 * Runs the action for one select-table item: it dismisses the dialog first, then passes the
 * dialog, the position and the text to the optional item listener.
 */
package app.dialog.listener

import com.dorritro.btmobile.ui.dialog.SelectTableDialog

class SelectTableDialogItemRunnable(
    val builder: SelectTableDialog.Builder,
    val position: Int,
    val str: String):Runnable {

    override fun run() {
        builder.dialog!!.dismiss()
        builder.listener?.onItemClick(builder.dialog!!, position, str)
    }
}
