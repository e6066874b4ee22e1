/*
 * When the MsgDialog is clicked, opens the /app/home route with action "to_main", then finishes
 * the ThirdRegisterActivity it was built with, so that screen leaves the back stack.
 */
package com.dorritro.module.user

import android.content.DialogInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class ResponseRegisterClickListener(private val activity: ThirdRegisterActivity) :
    MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        ARouter.getInstance()
            .build("/app/home")
            .withString("action", "to_main")
            .navigation()
        activity.finish()
    }
}
