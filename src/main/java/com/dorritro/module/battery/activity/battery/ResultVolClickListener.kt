/*
 * Dialog click handler that finishes the given BatteryTestActivity, whichever dialog was clicked.
 */
package com.dorritro.module.battery.activity.battery

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class ResultVolClickListener (private val activity: BatteryTestActivity): MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        activity.finish()
    }
}
