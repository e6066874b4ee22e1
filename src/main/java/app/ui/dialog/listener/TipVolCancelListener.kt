/*
 * Dismisses the TipVolDialog, then calls the builder's negativeListener with that dialog if one is
 * set; the builder's dialog must already exist.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog

/**
 * 点击后关闭弹窗并回调 negativeListener
 *
 */
internal class TipVolCancelListener(val builder: TipVolDialog.Builder): View.OnClickListener {

    override fun onClick(v: View?) {
        builder.dialog!!.dismiss()
        builder.negativeListener?.onClick(builder.dialog!!)
    }

}
