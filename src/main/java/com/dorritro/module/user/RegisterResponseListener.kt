/*
 * Dialog button handler for the register screen: a click routes to /app/home with action to_login
 * and then finishes the given RegisterActivity; the dialog is not dismissed here.
 */
package com.dorritro.module.user

import android.content.DialogInterface
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class RegisterResponseListener(private val activity: RegisterActivity) : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        val postcard: Postcard = ARouter.getInstance().build("/app/home")
        postcard.withString("action", "to_login").navigation()
        activity.finish()
    }
}
