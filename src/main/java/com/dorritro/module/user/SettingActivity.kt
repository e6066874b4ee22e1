/*
 * Settings screen whose six SettingView rows all share one click handler. initView sets the title
 * and title-bar colour and registers this activity as the listener on each row. onClick then
 * matches the clicked view against each row, looked up again by id, and starts the ARouter path
 * for that row from this activity. Three rows lead to the same person-settings route.
 */
package com.dorritro.module.user

import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.ui.SettingView

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        setTitleText(R.string.app_setting)
        findViewById<SettingView>(R.id.setting_item_personal).setOnClickListener(this)
        findViewById<SettingView>(R.id.setting_item_language).setOnClickListener(this)
        findViewById<SettingView>(R.id.setting_item_report).setOnClickListener(this)
        findViewById<SettingView>(R.id.setting_item_feedback).setOnClickListener(this)
        findViewById<SettingView>(R.id.setting_item_zone).setOnClickListener(this)
        findViewById<SettingView>(R.id.setting_item_version).setOnClickListener(this)
        // The !! throws if the base class has not created titleBar by the time initView runs.
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.title_bg_color))
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * A null view, or any view that is not one of the six rows, matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when(v) {
            findViewById<SettingView>(R.id.setting_item_personal) -> {
                ARouter.getInstance()
                    .build("/setting/person")
                    .navigation(this)
            }
            // The language row and the zone row below both open the person screen that the
            // personal row opens, but they add the Tab extra "Preferences". The two rows differ
            // only in which view was clicked.
            findViewById<SettingView>(R.id.setting_item_language) -> {
                ARouter.getInstance()
                    .build("/setting/person")
                    .withString("Tab","Preferences")
                    .navigation(this)
            }
            findViewById<SettingView>(R.id.setting_item_zone) -> {
                ARouter.getInstance()
                    .build("/setting/person")
                    .withString("Tab","Preferences")
                    .navigation(this)
            }
            findViewById<SettingView>(R.id.setting_item_report) -> {
                ARouter.getInstance()
                    .build("/battery/report")
                    .navigation(this)
            }
            findViewById<SettingView>(R.id.setting_item_feedback) -> {
                ARouter.getInstance()
                    .build("/setting/message")
                    .navigation(this)
            }
            findViewById<SettingView>(R.id.setting_item_version) -> {
                ARouter.getInstance()
                    .build("/app/version")
                    .navigation(this)
            }
        }
    }
}
