/*
 * On click, shows a logout confirmation dialog whose confirm button constructs a
 * MenuPopupLogoutTip and whose cancel button has no handler.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.MenuPopupView
import com.dorritro.btmobile.lib.widget.MenuPopupLogoutTip
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * 点击事件 - 登出
 */
class MenuLogoutClick(private val menuView: MenuPopupView, private val activity: Activity, private val popup: PopupWindow) : View.OnClickListener {

    override fun onClick(v: View?) {
        TipDialog.Builder(activity)
            .setMessageRes(R.string.login_logout_tip)
            .setNegativeButtonRes(R.string.app_cancel, null)
            .setPositiveButtonRes(R.string.app_confirm) {
                MenuPopupLogoutTip()
            }
            .create().show()

        // The popup is dismissed right after the dialog is shown, so it closes whether or not the
        // user later confirms.
        popup.dismiss()
    }
}
