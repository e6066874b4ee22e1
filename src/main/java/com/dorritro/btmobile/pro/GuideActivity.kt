/*
 * Device-choice screen opened from the home page. One button routes to the Bluetooth device list
 * and the other to the login page, and this activity handles both clicks itself.
 */
package com.dorritro.btmobile.pro

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.ui.DeviceButton

@Route(path = "/app/guide")
class GuideActivity : BaseActivity(),View.OnClickListener {

    override fun initView() {
        setTitleText(R.string.bluetooth_device)
        // The title bar's right view is hidden, so only the title text shows here.
        getTitleRightView().visibility = View.GONE
        findViewById<DeviceButton>(R.id.device_bluetooth_btn).setOnClickListener(this)
        findViewById<DeviceButton>(R.id.device_create_account_btn).setOnClickListener(this)
    }

    override fun onClick(view :View) {
        // The clicked view is matched against each button looked up by id; a click from any other
        // view falls through with no action.
        when(view){
            findViewById<DeviceButton>(R.id.device_bluetooth_btn)->{//选择点击蓝牙连接按钮
                ARouter.getInstance().build("/ble/list/activity").navigation(this)
            }
            findViewById<DeviceButton>(R.id.device_create_account_btn)->{//选择点击手动登录和注册的按钮
                ARouter.getInstance().build("/user/login").navigation(this)
            }

        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_guide
}
