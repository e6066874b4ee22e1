/*
 * Dismisses the tip dialog, then invokes the builder's positiveAction if one is set; the dialog
 * must already exist.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * 点击后关闭弹窗并执行 positiveAction
 *
 */
internal class TipCancelListener(val builder: TipDialog.Builder): View.OnClickListener {

    override fun onClick(v: View?) {
        builder.dialog!!.dismiss()
        builder.positiveAction?.invoke()
    }

}
