/*
 * Dismisses the message dialog, then passes it to the builder's listener if one is set; the
 * builder's dialog must already exist.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

/**
 * 点击后关闭弹窗并回调 listener
 *
 */
internal class MsgDialogConfirmListener(val builder: MsgDialog.Builder): View.OnClickListener {

    override fun onClick(v: View?) {
        builder.dialog!!.dismiss()
        builder.listener?.onClick(builder.dialog!!)
    }

}
