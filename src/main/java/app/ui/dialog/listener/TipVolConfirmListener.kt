/*
 * Dismisses the TipVolDialog, then calls the builder's positiveListener with that dialog if one is
 * set; the builder's dialog must already exist.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog

/**
 * 点击后关闭弹窗并回调 positiveListener
 *
 */
internal class TipVolConfirmListener(val builder: TipVolDialog.Builder): View.OnClickListener {

    override fun onClick(v: View?) {
        builder.dialog!!.dismiss()
        builder.positiveListener?.onClick(builder.dialog!!)
    }

}
