/*
 * Only closes the select-table dialog held by the builder; it throws if that dialog is null.
 */
package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.SelectTableDialog

class SelectTableDialogDismissClickListener(val builder: SelectTableDialog.Builder):View.OnClickListener {

    override fun onClick(v: View?) {
        builder.dialog!!.dismiss()
    }
}
