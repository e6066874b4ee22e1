/*
 * Shows a screen with two buttons, each opening a separate demo screen by its ARouter route path
 * with no extras passed.
 */
package com.dorritro.module.battery.activity.demo

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.module.battery.R
import kotlinx.android.synthetic.main.activity_demo.*

/**
 * 压力测试
 */
class DemoActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        setTitleText("压力测试")
        demo_test_btn.setOnClickListener(this)
        demo_vol_btn.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_demo
    }

    override fun initData() {

    }

    // A click from any other view matches neither branch and is ignored.
    override fun onClick(v: View?) {
        when(v){
            demo_test_btn -> ARouter.getInstance().build("/battery/test/demo").navigation()
            demo_vol_btn -> ARouter.getInstance().build("/battery/test/vol/demo").navigation()
        }
    }
}
