/*
 * Home page that the splash screen opens when no user is logged in. initView wires the Bluetooth,
 * app, skip, sign-in and register views, requests storage write permission and runs handleIntent.
 * onNewIntent also runs handleIntent, so an "action" extra can jump straight to the main or login
 * page. onResume hides the sign-in and register buttons while a user is logged in. The app exits
 * on a second back press within two seconds, or on result code 103 for request 100.
 */
package com.dorritro.btmobile.pro

import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import app.ui.activity.listener.HomePermissionConsumer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.ToastTools
import kotlin.math.sqrt
import app.battery.bluetooth.BluetoothTypeLongClickListener

@Route(path = "/app/home")
class HomeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val defaultValue = 0
    }

    /** 上次按返回键时间. */
    private var lastBackPressTime = 0L

    /**
     * 初始化View
     */
    override fun initView() {
        //初始化事件
        findViewById<View>(R.id.home_bluetooth_lay).setOnClickListener(this)
        // A long press goes to its own listener, separate from the short click handled in onClick.
        findViewById<View>(R.id.home_bluetooth_lay).setOnLongClickListener(BluetoothTypeLongClickListener(this))
        findViewById<View>(R.id.home_app_lay).setOnClickListener(this)
        findViewById<TextView>(R.id.home_skip).setOnClickListener(this)
        findViewById<Button>(R.id.home_sign_in_btn).setOnClickListener(this)//直达登录
        findViewById<Button>(R.id.home_register_btn).setOnClickListener(this)//直达注册

        //申请文件写入权限
        rxPermissions!!.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(HomePermissionConsumer.INSTANCE)

        //解析Intent
        handleIntent(intent = intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this exact pair exits the app; any other request or result code does nothing beyond
        // the super call.
        if (requestCode == 100 && resultCode == 103) {
            BaseApplication.getInstance().exitApp()
            this.finish()
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            findViewById<View>(R.id.home_bluetooth_lay)->{//选择点击蓝牙连接按钮
                ARouter.getInstance().build("/app/guide").navigation(this)
            }
            findViewById<View>(R.id.home_app_lay)->{ //选择点击app
                // App and skip both open the main page and finish this one, so back from main does
                // not return here; skip also stores "-1" as the token first.
                ARouter.getInstance().build(if (isLandscapeApp()) "/app/main/land" else "/app/main").navigation(this)
                finish()
            }
            findViewById<TextView>(R.id.home_skip)->{ //跳过选择点击 设定token为无效
                SPUtils.getInstance().put("token", "-1", false)
                ARouter.getInstance().build(if (isLandscapeApp()) "/app/main/land" else "/app/main").navigation(this)
                finish()
            }
            findViewById<Button>(R.id.home_sign_in_btn)->{//跳转到登录界面
                ARouter.getInstance().build("/user/login").withString("action", "home_login").navigation(this)
            }
            findViewById<Button>(R.id.home_register_btn)->{//跳转到注册界面
                ARouter.getInstance().build("/user/register").navigation(this)
            }
        }
    }

    /**
     * 点击返回两次退出app
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the last press is more than 2000 ms old (always true on the first press, since
            // the field starts at 0), only a toast is shown and the time recorded; a press 1500 ms
            // later takes the else branch and exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastTools.showToast(this, getString(R.string.home_exit).toString())
                lastBackPressTime = System.currentTimeMillis()
            } else {
                BaseApplication.getInstance().exitApp()
                this@HomeActivity.finish()
            }
            // The back key never reaches super.onKeyDown, so the base class does not act on it
            // here.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 初始化数据
     */
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so the buttons update after returning from the login or
        // register page.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            findViewById<Button>(R.id.home_sign_in_btn).visibility = View.GONE
            findViewById<Button>(R.id.home_register_btn).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.home_sign_in_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.home_register_btn).visibility = View.VISIBLE
        }
    }

    override fun handleIntent(intent: Intent){
        if (intent.hasExtra("action")) {
            // TextUtils.equals treats a missing string extra as unequal, so any action other than
            // "to_main" or "to_login" does nothing; only "to_main" also finishes this page.
            if (TextUtils.equals("to_main", intent.getStringExtra("action"))) {
                ARouter.getInstance().build(if (isLandscapeApp()) "/app/main/land" else "/app/main").navigation(this)
                finish()
            } else if (TextUtils.equals("to_login", intent.getStringExtra("action"))) {
                ARouter.getInstance().build("/user/login").withString("action", "home_login").navigation(this)
            }
        }
    }

    /**
     * 屏幕对角线不小于 7 英寸时使用横屏页面
     */
    private fun isLandscapeApp(): Boolean {
        // Same diagonal test as the splash screen: a 1080x2340 screen at 440 dpi is about 2577 /
        // 440 ≈ 5.9 inches, so the portrait main page is chosen.
        val screenSize = sqrt(Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.
            pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)) / Resources.getSystem().displayMetrics.densityDpi
        return screenSize >= 7.0
    }
}
