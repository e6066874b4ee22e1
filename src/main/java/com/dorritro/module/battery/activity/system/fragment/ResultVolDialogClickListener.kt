/*
 * Dialog click listener that finishes the fragment's host activity; requireActivity throws if the
 * fragment is no longer attached.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class ResultVolDialogClickListener(private val fragment: SystemBatteryFragment) : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        fragment.requireActivity().finish()
    }
}
