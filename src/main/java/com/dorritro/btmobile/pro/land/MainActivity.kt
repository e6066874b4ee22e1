/*
 * Serves as the landscape home screen, where eight MainViewLand tiles and the title-bar button
 * route through ARouter to test, search, report, PDF and settings screens. Tiles one to four open
 * Bluetooth tests only after app-wide BaseApplication state shows auto-connect on, a link that is
 * not idle, and a connected device. Tile five needs a logged-in user and carries the search types
 * that BatterySearchViewModel last delivered. initData tries to reconnect the last saved device,
 * initView wires listeners and loads main data, and onDestroy clears the isConnecting flag that
 * initView set.
 */
package com.dorritro.btmobile.pro.land

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.PermissionTool
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.pro.R
import com.dorritro.btmobile.ui.land.MainViewLand
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import app.battery.bluetooth.BluetoothTypeLongClickListener

/**
 * 横屏主页面.
 */
@Route(path = "/app/main/land")
class MainActivity : BaseViewModelActivity<BatterySearchViewModel>(),
    View.OnClickListener {

    /**
     * Holds the latest value from viewModel.types; until the first emission it is a default
     * SearchTypeBean, and that default is what tile five passes on.
     */
    var searchTypeBean = SearchTypeBean()

    companion object {
        const val initialCode = 0

    }

    /**
     * Reconnects only when every permission is granted, an address is saved under device_address,
     * auto_connect is true and no device is connected yet; an empty saved address skips it.
     */
    override fun initData() {
        if (PermissionTool.hasAllPermissions()) {
            val address = SPUtils.getInstance().getString("device_address", "")
            if (!TextUtils.isEmpty(address) && SPUtils.getInstance().getBoolean("auto_connect", false) && !BaseApplication.getInstance().isConnected) {
                // getRemoteDevice builds a device object from the stored address without scanning;
                // its type is logged before connectDevice is called.
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                Log.w("123", "自动连接设备 address: $address, type:${device.type}")
                BaseApplication.getInstance().connectDevice(device)
            }
        }
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel>? {
        return BatterySearchViewModel::class.java
    }

    override fun initView() {
        // Set each time the view is built and cleared again in onDestroy, so it stays true while
        // this screen exists unless other code changes it.
        BaseApplication.getInstance().isConnecting = true

        setTitleText(R.string.app_name)
        toolbarLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.title_home_bg_color))

        getTitleRightView().setVisibility(View.VISIBLE)
        getTitleRightView().setOnClickListener(this)
        toolbarIcon!!.setImageResource(R.mipmap.ic_main_home)
        setToolbarListener(object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                // Toolbar action: open the home route and finish, the same as tapping getTitleRightView().
                ARouter.getInstance().build("/app/home").navigation(this@MainActivity)
                finish()
            }
        })

        // A long press on the Bluetooth title icon goes to BluetoothTypeLongClickListener; plain
        // taps on all eight tiles go to onClick below.
        findViewById<View>(R.id.base_title_ble).setOnLongClickListener(BluetoothTypeLongClickListener(this))
        findViewById<MainViewLand>(R.id.main_item1).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item2).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item3).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item4).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item5).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item6).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item7).setOnClickListener(this)
        findViewById<MainViewLand>(R.id.main_item8).setOnClickListener(this)

        // The grant result is ignored; subscribing is what starts the request, and nothing here
        // waits for the answer.
        rxPermissions!!.request("android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribe { }

        // Bound to this activity's lifecycle, so types arrive only while the screen is active and
        // observation ends on destroy.
        viewModel.types.observe(this) { searchTypeBean = it }
        // mainData is requested only for a logged-in user, so without login searchTypeBean keeps
        // its default.
        if (UserInfoManager.instance.isLoggedIn()) {
            viewModel.mainData()
        }

        // One-shot flag: it is cleared before the toast, so the update message shows once per time
        // the flag is set.
        if (SPUtils.getInstance().getBoolean("is_language_success", false)) {
            SPUtils.getInstance().put("is_language_success", false)
            showToast(getString(R.string.person_update_success))
        }
    }

    /**
     * Request 100 with result 103 exits the whole app; request 200 with result 400 shows a
     * connection error toast; any other pair is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 103) {
            BaseApplication.getInstance().exitApp()
            finish()
        } else if (requestCode == 200 && resultCode == 400) {
            showToast(R.string.bluetooth_connect_error)
        }
    }

    /**
     * The clicked view is compared with fresh findViewById lookups in order, and the first match
     * wins; the title-right view is checked last.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<MainViewLand>(R.id.main_item1)) {
            // Guards run in order: auto-connect off, then idle link, then not connected;
            // navigation happens only when all three pass. Tiles two to four repeat the same
            // sequence before their own routes.
            if (!BaseApplication.getInstance().autoConnect) {
                showBluetoothConnectTip()
                return
            }
            // An idle connection shows the reset tip instead of showBluetoothConnectTip(), so keep this before the
            // isConnected check.
            if (BaseApplication.getInstance().isConnectionIdle) {
                showToast(R.string.blue_reset_tip)
                return
            }
            if (!BaseApplication.getInstance().isConnected) {
                showBluetoothConnectTip()
                return
            }
            ARouter.getInstance().build("/battery/test").navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item2)) {
            if (!BaseApplication.getInstance().autoConnect) {
                showBluetoothConnectTip()
                return
            }
            if (BaseApplication.getInstance().isConnectionIdle) {
                showToast(R.string.blue_reset_tip)
                return
            }
            if (!BaseApplication.getInstance().isConnected) {
                showBluetoothConnectTip()
                return
            }
            ARouter.getInstance().build("/battery/cranking/test").navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item3)) {
            if (!BaseApplication.getInstance().autoConnect) {
                showBluetoothConnectTip()
                return
            }
            if (BaseApplication.getInstance().isConnectionIdle) {
                showToast(R.string.blue_reset_tip)
                return
            }
            if (!BaseApplication.getInstance().isConnected) {
                showBluetoothConnectTip()
                return
            }
            ARouter.getInstance().build("/battery/charging/test").navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item4)) {
            if (!BaseApplication.getInstance().autoConnect) {
                showBluetoothConnectTip()
                return
            }
            if (BaseApplication.getInstance().isConnectionIdle) {
                showToast(R.string.blue_reset_tip)
                return
            }
            if (!BaseApplication.getInstance().isConnected) {
                showBluetoothConnectTip()
                return
            }
            ARouter.getInstance().build("/battery/system/test").navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item5)) {
            // Search needs login: without it, a tap shows the login tip with the 401 message and
            // stops.
            if (!UserInfoManager.instance.isLoggedIn()) {
                showLoginTip(getString(R.string.http_code401))
                return
            }
            val bean = searchTypeBean
            // The current searchTypeBean goes as the Parcelable extra data, so the search screen
            // sees whatever viewModel.types last emitted.
            ARouter.getInstance().build("/battery/search/land").withParcelable("data", bean).navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item6)) {
            // Tiles six to eight open report, PDF selection and settings with no connection or
            // login check.
            ARouter.getInstance().build("/battery/report").navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item7)) {
            ARouter.getInstance().build("/user/pdf/select").navigation(this)
        } else if (view == findViewById<MainViewLand>(R.id.main_item8)) {
            ARouter.getInstance().build("/setting/index/land").navigation(this)
        } else if (view == getTitleRightView()) {
            // Same action as the toolbar listener: open the home route and finish this screen.
            ARouter.getInstance().build("/app/home").navigation(this)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the true set in initView.
        BaseApplication.getInstance().isConnecting = false
    }

    /**
     * Back opens a confirm dialog instead of leaving; the negative button only dismisses it, while
     * the positive one exits the app and finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TipDialog.Builder(this).setTitle(R.string.app_tip)
                .setMessageRes(R.string.main_exit)
                .setNegativeButtonRes(R.string.app_no, null)
                .setPositiveButtonRes(R.string.app_yes) {
                    BaseApplication.getInstance().exitApp()
                    finish()
                }
                .create().show()
            // Back is not passed to super.onKeyDown; the dialog alone decides whether to exit.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        // getIntent() still returns the old intent here, so the new one is passed to handleIntent directly.
        super.onNewIntent(intent)
        handleIntent(intent!!)
    }

    override fun onResume() {
        super.onResume()
        // The language is reapplied from default shared preferences on every resume, so a change
        // saved elsewhere takes effect on return.
        LMS.getInstance().setLanguage(
            PreferenceManager.getDefaultSharedPreferences(this)
                .getString("language", "")!!
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so handleIntent sees the launching intent again after each return to the
        // foreground.
        handleIntent(intent)
    }

    /**
     * This layout must contain base_title_ble and main_item1 through main_item8, which initView
     * looks up.
     */
    override fun getLayoutId(): Int = R.layout.activity_main_land

    override fun showMsgDialog(text: String, requestUrl: String) {
        // 不处理
    }

}
