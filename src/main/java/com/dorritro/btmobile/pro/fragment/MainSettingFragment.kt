/*
 * Turns taps on the settings menu rows into ARouter navigations, each row mapped to a fixed route
 * path. The zone and language rows both open the person screen with a Tab extra of Preferences,
 * while the personal row opens the same route without it. Feedback requires a login. The upgrade
 * row requires a login and then a Bluetooth connection. When a check fails, a tip is shown and the
 * method returns instead of navigating.
 */
package com.dorritro.btmobile.pro.fragment

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pro.R

import kotlinx.android.synthetic.main.fragment_setting.*

class MainSettingFragment : BaseFragment(), View.OnClickListener {

    // Every row shares this fragment as its listener, so onClick tells the rows apart by comparing
    // the clicked view.
    override fun initViews() {
        fragment_setting_item_personal.setOnClickListener(this)
        fragment_setting_item_report.setOnClickListener(this)
        fragment_setting_item_guide.setOnClickListener(this)
        fragment_setting_item_zone.setOnClickListener(this)
        fragment_setting_item_language.setOnClickListener(this)
        fragment_setting_item_feedback.setOnClickListener(this)
        fragment_setting_item_version.setOnClickListener(this)
        fragment_setting_item_update.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentShown() {

    }

    override fun onClick(v: View?) {
        when (v) {
            fragment_setting_item_personal -> {
                ARouter.getInstance().build("/setting/person").navigation(requireContext())
            }
            fragment_setting_item_report -> {
                ARouter.getInstance().build("/battery/report").navigation(requireContext())
            }
            fragment_setting_item_guide -> {
                ARouter.getInstance().build("/user/pdf/select").navigation(requireContext())
            }
            fragment_setting_item_zone -> {
                // Sends Tab=Preferences so the person screen can open on that tab; the language
                // row below sends the same extra.
                ARouter.getInstance().build("/setting/person").withString("Tab","Preferences").navigation(requireContext())
            }
            fragment_setting_item_language -> {
                ARouter.getInstance().build("/setting/person").withString("Tab","Preferences").navigation(requireContext())
            }
            fragment_setting_item_feedback -> {
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenExpiredTip()
                    return
                }
                ARouter.getInstance().build("/setting/feedback").navigation(requireContext())
            }
            fragment_setting_item_version -> {
                ARouter.getInstance().build("/app/version").navigation(requireContext())
            }
            fragment_setting_item_update -> {
                // Login is checked before Bluetooth, so a logged-out user sees only the token tip
                // even when disconnected.
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenExpiredTip()
                    return
                }
                // Opens the upgrade screen only while a device is connected, read from
                // BaseApplication at the moment of the tap.
                if (!BaseApplication.getInstance().isConnected) {
                    showBluetoothConnectTip()
                    return
                }
                ARouter.getInstance().build("/battery/bluetooth/upgrade").navigation(requireContext())
            }
        }
    }

}
