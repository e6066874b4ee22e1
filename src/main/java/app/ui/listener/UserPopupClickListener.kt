/*
 * Builds a new user menu popup on each click and shows it under the host's anchor view. The three
 * menu rows get labels and click handlers based on login state. When signed in, they show the
 * stored username, preferences and quit. When signed out, the third row and its divider are
 * hidden, and the first two rows offer sign in and sign up. Each row's handler receives the popup
 * window.
 */
package app.ui.listener

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import app.popup.LoginContextClick
import app.popup.PersonContextClick
import app.popup.PersonContextPreferencesClick
import app.popup.RegisterClick
import app.popup.UserLogoutClick
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.UserPopupView

/**
 * 弹出用户菜单的点击监听.
 */
class UserPopupClickListener(private val host: BaseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val userView = UserPopupView()
        // The host must set anchorView before any click; a null anchor throws here.
        val anchorView = host.anchorView!!
        val contentView = LayoutInflater.from(host).inflate(R.layout.popup_user_view, null)
        val popWindow = PopupWindow(contentView)
        popWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Outside-touchable, focusable and a non-null transparent background together let a tap
        // outside the popup, or the back key, dismiss it.
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (UserInfoManager.getInstance().isLoggedIn()) {
            // The username comes from the SharedPreferences key "username" and is blank if it was
            // never stored.
            contentView.findViewById<TextView>(R.id.pop_user_item).text =
                SPUtils.getInstance().getString("username", "")
            contentView.findViewById<TextView>(R.id.pop_user_item2).text = host.getString(R.string.app_preferences)
            contentView.findViewById<TextView>(R.id.pop_user_item3).text = host.getString(R.string.app_quit)

            contentView.findViewById<TextView>(R.id.pop_user_item).setOnClickListener(
                PersonContextClick(host, popWindow)
            )
            contentView.findViewById<TextView>(R.id.pop_user_item2).setOnClickListener(
                PersonContextPreferencesClick(host, popWindow)
            )
            contentView.findViewById<TextView>(R.id.pop_user_item3).setOnClickListener(
                UserLogoutClick(userView, host, popWindow)
            )
        } else {
            contentView.findViewById<TextView>(R.id.pop_user_item3).visibility = View.GONE
            contentView.findViewById<View>(R.id.pop_line2).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.pop_user_item).text = host.getString(R.string.app_sign_in)
            contentView.findViewById<TextView>(R.id.pop_user_item2).text = host.getString(R.string.app_sign_up)

            contentView.findViewById<TextView>(R.id.pop_user_item).setOnClickListener(
                LoginContextClick(host, popWindow)
            )
            contentView.findViewById<TextView>(R.id.pop_user_item2).setOnClickListener(
                RegisterClick(host, popWindow)
            )
        }
        // The x offset moves the popup left by 180dp minus half the anchor width. With 180dp =
        // 360px and a 96px anchor, it is -360 + 48 = -312px, so a popup 180dp wide ends at the
        // anchor's centre.
        popWindow.showAsDropDown(
            anchorView, -SizeUtils.dp2px(180.0f) + anchorView.width / 2, 0
        )
    }
}
