/*
 * Dismisses the builder's news dialog; it throws if the builder has no dialog yet.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.MsgNewsDialog

/**
 * 点击后关闭弹窗
 *
 */
internal class MsgNewsDismissListener(val builder: MsgNewsDialog.Builder): View.OnClickListener {

    override fun onClick(v: View?) {
        builder.dialog!!.dismiss()
    }

}
