/*
 * A MsgDialog click listener whose onClick ignores the dialog, so its button adds no action.
 */
package com.dorritro.module.battery.activity.upgrade

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class EmptyDialogClickListener : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        //do nothing
    }
}
