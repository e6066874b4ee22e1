/*
 * Shows the settings menu and turns each item tap into an ARouter navigation, passing this
 * activity as the navigation context. The language and zone items both open the person screen with
 * the Tab extra set to Preferences, while the personal item opens it with no extras. The upgrade
 * item is gated: a logged-out user gets the login tip, a logged-in user gets the connect tip while
 * BaseApplication reports no connection, and only when both checks pass does it route to the
 * upgrade screen. MessageViewModel is used as the view model type.
 */
package com.dorritro.module.user.land

import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.module.user.R
import com.dorritro.module.user.model.MessageViewModel

import kotlinx.android.synthetic.main.activity_setting_land.*

@Route(path = "/setting/index/land")
class SettingActivity  : BaseViewModelActivity<MessageViewModel>(), View.OnClickListener {

    override fun initData() {

    }

    // All eight items share this activity's onClick, which tells them apart by comparing the
    // tapped view.
    override fun initView() {
        setTitleText(R.string.app_setting)

        setting_item_personal.setOnClickListener(this)
        setting_item_language.setOnClickListener(this)
        setting_item_report.setOnClickListener(this)
        setting_item_feedback.setOnClickListener(this)
        setting_item_zone.setOnClickListener(this)
        setting_item_version.setOnClickListener(this)
        setting_item_guide.setOnClickListener(this)
        setting_item_upgrade.setOnClickListener(this)

        // The !! throws if the base class has not created titleBar before initView runs.
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg_color))
    }

    override fun getLayoutId(): Int = R.layout.activity_setting_land

    override fun getViewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    // A tap on a view that matches no branch does nothing.
    override fun onClick(view: View?) {
        when {
            view == setting_item_personal -> {
                ARouter.getInstance().build("/setting/person").navigation(this)
            }
            view == setting_item_language -> {
                ARouter.getInstance().build("/setting/person")
                    .withString("Tab", "Preferences")
                    .navigation(this)
            }
            view == setting_item_zone -> {
                ARouter.getInstance().build("/setting/person")
                    .withString("Tab", "Preferences")
                    .navigation(this)
            }
            view == setting_item_report -> {
                ARouter.getInstance().build("/battery/report").navigation(this)
            }
            view == setting_item_feedback -> {
                // This path is the one declared by MessageActivity's @Route annotation, so the
                // feedback item opens that screen.
                ARouter.getInstance().build("/setting/message/land").navigation(this)
            }
            view == setting_item_version -> {
                ARouter.getInstance().build("/app/version").navigation(this)
            }
            view == setting_item_guide -> {
                ARouter.getInstance().build("/user/pdf/select").navigation(this)
            }
            view == setting_item_upgrade -> {
                // Login is checked before the connection, so a logged-out user sees only the login
                // tip, whatever the connection state.
                if (!UserInfoManager.instance.isLoggedIn()) {
                    showLoginTip(getString(R.string.http_code401))
                } else if (!BaseApplication.getInstance().isConnected) {
                    showBluetoothConnectTip()
                } else {
                    ARouter.getInstance().build("/battery/bluetooth/upgrade").navigation(this)
                }
            }
        }
    }

}
