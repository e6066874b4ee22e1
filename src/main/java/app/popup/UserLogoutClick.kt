/*
 * On click, shows a logout confirmation dialog built from a Context; its confirm button constructs
 * a UserPopupLogoutTip and its cancel button has no handler.
 */
package app.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.UserPopupView
import com.dorritro.btmobile.lib.widget.UserPopupLogoutTip
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * 点击事件 - 登出
 */
class UserLogoutClick(private val userView: UserPopupView, private val context: Context, private val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        TipDialog.Builder(context)
                .setMessageRes(R.string.login_logout_tip)
                .setNegativeButtonRes(R.string.app_cancel, null)
                .setPositiveButtonRes(R.string.app_confirm) {
                    UserPopupLogoutTip()
                }
                .create().show()

        // Dismissing here does not wait for the dialog, so the popup is already gone when the user
        // answers.
        popup.dismiss()
    }
}
