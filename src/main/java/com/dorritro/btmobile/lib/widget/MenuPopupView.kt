/*
 * Builds the menu as a new PopupWindow on each createView call. It shows only the sign-in or the
 * log-out entry, according to the login state read at that moment, and wires every entry to its
 * click handler. It then starts a 300 ms animation toward 0.3 and shows the popup below the
 * anchor. Every handler except the settings one receives the activity and the popup, and the
 * dismiss listener receives the activity. No popup reference is kept between calls.
 */
package com.dorritro.btmobile.lib.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.popup.DismissMainEventClick
import app.popup.HomeClick
import app.popup.LoginClick
import app.popup.MenuLogoutClick
import app.popup.MessageClick
import app.popup.PersonPreferencesClick
import app.popup.PersonSettingClick
import app.popup.PopupDismissListener
import app.popup.WindowDimUpdater
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.common.UserInfoManager

/**
 * The main page's menu, dropped from the title bar's menu icon: home, sign in (logged out), messages, personal
 * settings, preferences, settings and log out (logged in). The window is dimmed while it shows.
 */
class MenuPopupView {

    fun createView(activity: Activity, anchor: ImageView) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_view, null)
        // WRAP_CONTENT sizes the window to the inflated layout; inflating with a null parent drops
        // the layout root's own size attributes.
        val popup = PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Focus plus a background drawable let outside taps and the back key dismiss the popup.
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The login state is read once here, so logging in or out while the menu is open does not
        // swap the visible entry.
        val loggedIn = UserInfoManager.getInstance().isLoggedIn()
        contentView.findViewById<View>(R.id.pop_menu_login).visibility = if (loggedIn) View.GONE else View.VISIBLE
        contentView.findViewById<View>(R.id.pop_menu_logout).visibility = if (loggedIn) View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.pop_menu_home).setOnClickListener(HomeClick(activity, popup))
        contentView.findViewById<View>(R.id.pop_menu_login).setOnClickListener(LoginClick(activity, popup))
        contentView.findViewById<View>(R.id.pop_menu_message).setOnClickListener(MessageClick(activity, popup))
        contentView.findViewById<View>(R.id.pop_menu_person).setOnClickListener(PersonSettingClick(activity, popup))
        contentView.findViewById<View>(R.id.pop_menu_preferences).setOnClickListener(PersonPreferencesClick(activity, popup))
        contentView.findViewById<View>(R.id.pop_menu_setting).setOnClickListener(DismissMainEventClick(popup))
        // Only the log-out handler also receives this MenuPopupView.
        contentView.findViewById<View>(R.id.pop_menu_logout).setOnClickListener(MenuLogoutClick(this, activity, popup))

        //设置窗体的透明度 。1 不透明。0 全透明
        val animator = ValueAnimator.ofFloat(1f, 0.3f)
        // Each frame's value, falling from 1 to 0.3, goes to WindowDimUpdater.
        animator.addUpdateListener(WindowDimUpdater(activity))
        animator.duration = 300
        animator.start()
        popup.setOnDismissListener(PopupDismissListener(activity))
        popup.showAsDropDown(anchor)
    }
}
