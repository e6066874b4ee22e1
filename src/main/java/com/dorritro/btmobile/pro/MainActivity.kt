/*
 * Main screen: a tab bar drives a non-swiping pager and the title, and a toolbar icon opens a
 * popup menu. initData reconnects to a saved Bluetooth device. initView wires the toolbar, tabs,
 * pager and view-model observer, then loads data or checks the version. Page switches and app exit
 * come from activity results, EventBus MainEvents and the back-key dialog. The shared
 * application's isConnecting flag is set true in initView and reset to false in onDestroy.
 */
package com.dorritro.btmobile.pro

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route

import app.ui.activity.listener.MainPermissionConsumer
import app.ui.activity.listener.MainSearchTypeObserver
import app.ui.activity.listener.MainSwitchPageRunnable

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.MainEvent
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.PermissionTool
import com.dorritro.btmobile.lib.widget.MenuPopupView
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.pro.adapter.MainPagerAdapter
import com.dorritro.btmobile.ui.MainTabView
import com.dorritro.btmobile.ui.widget.NoScrollViewPager
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.activity.search.BatterySearchViewModel

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：主页面
 */
@Route(path = "/app/main")
class MainActivity : BaseViewModelActivity<BatterySearchViewModel>() {

    /**
     * The base class creates the viewModel from this class, so viewModel is typed as
     * BatterySearchViewModel.
     */
    override fun getViewModelClass() = BatterySearchViewModel::class.java

    /** ViewPager的适配器 */
    lateinit var pagerAdapter: MainPagerAdapter

    private val types = SearchTypeBean()

    override fun getLayoutId() = R.layout.activity_main

    /**
     * Reconnects only when four things hold: all permissions are granted, an address is saved,
     * auto_connect is on, and no device is connected yet.
     */
    override fun initData() {
        if (PermissionTool.hasAllPermissions()) {
            //连接记录的设备
            val deviceAddress = SPUtils.getInstance().getString("device_address", "")
            // The defaults mean that with nothing stored (address "" and auto_connect false) no
            // connection is attempted.
            if (!TextUtils.isEmpty(deviceAddress) && SPUtils.getInstance()
                    .getBoolean("auto_connect", false)
            ) {
                // This check stops a second connection attempt when the application already
                // reports a connected device.
                if (!BaseApplication.getInstance().isConnected) {
                    val remoteDevice = BluetoothAdapter.getDefaultAdapter()
                        .getRemoteDevice(deviceAddress)
                    Log.w("123", "自动连接设备 address: $deviceAddress, type:${remoteDevice.type}")
                    BaseApplication.getInstance().connectDevice(remoteDevice)
                }
            }
        }
    }

    override fun initView() {
        // The flag stays true for the whole life of this activity, because only onDestroy clears
        // it.
        BaseApplication.getInstance().isConnecting = true

        setTitleText(R.string.app_name)
        toolbarLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.main_toolbar_bg))
        //Toolbar菜单
        toolbarIcon?.apply {
            setImageResource(R.drawable.ic_menu_svg)
            // Clicking the toolbar icon builds a new MenuPopupView anchored to that icon each
            // time.
            toolbarListener = object : BaseActivity.ToolbarListener {
                override fun onToolbarClick() {
                    MenuPopupView().createView(this@MainActivity,
                        toolbarIcon!!)
                }
            }
        }
        // MainPermissionConsumer handles the storage permission result.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(MainPermissionConsumer())

        main_tab.setOnItemListener(object : MainTabView.OnItemListener {
            override fun onItemSelected(position: Int) {
                main_viewpager.currentItem = position
                // Titles by tab: 0 is the Bluetooth device list, 3 is settings, and 1, 2 and any
                // other position show the app name.
                when (position) {
                    0 -> setTitleText(R.string.bluetooth_device)
                    3 -> setTitleText(R.string.app_setting)
                    else -> setTitleText(R.string.app_name)
                }
            }
        })

        pagerAdapter = MainPagerAdapter(this, supportFragmentManager)
        main_viewpager.adapter = pagerAdapter
        // Tab 1 starts selected. The posted runnable runs on the pager's message queue, after the
        // current initView pass.
        main_tab.updateSelection(1)
        main_viewpager.post(MainSwitchPageRunnable(this))

        // MainSearchTypeObserver receives every update of the view model's types while this
        // activity is at least started.
        viewModel.types.observe(this@MainActivity, MainSearchTypeObserver(this))
        //判断是否登录
        if (UserInfoManager.getInstance().isLoggedIn()) {
            // Main data is requested only for a logged-in user.
            viewModel.mainData()
        }
        //判断是否有修改语言
        if (SPUtils.getInstance().getBoolean("is_language_success", false)) {
            // The flag is cleared before the toast, so the success message shows once after a
            // language change. On that launch the version check is skipped.
            SPUtils.getInstance().put("is_language_success", false)
            showToast(getString(R.string.person_update_success))
        } else {
            versionViewModel.value.checkVersion()
        }
    }

    /**
     * 功能：处理页面返回后的逻辑
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result pairs: 100/103 exits the app, 101/200 leaves tab 0 for tab 1, and 200/400 shows a
        // connection error toast. Any other pair is ignored.
        if (requestCode == 100 && resultCode == 103) {
            BaseApplication.getInstance().exitApp()
            finish()
        } else if (requestCode == 101 && resultCode == 200) {
            // This finds the same pager as main_viewpager. The jump to tab 1 happens only when tab
            // 0 is showing; other tabs stay put.
            if (findViewById<NoScrollViewPager>(R.id.main_viewpager).currentItem == 0) {
                main_tab.updateSelection(1)
                main_viewpager.currentItem = 1
            }
        } else if (requestCode == 200 && resultCode == 400) {
            showToast(R.string.bluetooth_connect_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.getInstance().isConnecting = false
    }

    /*
    * 功能：处理返回键事件
    */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // super is not called for the back key, so the key alone never leaves the screen. Only the
        // dialog's yes button exits the app and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TipDialog.Builder(this).apply {
                setTitle(getString(R.string.app_tip))
                setMessageRes(R.string.main_exit)
                // A null listener makes "no" just close the dialog.
                setNegativeButtonRes(R.string.app_no, null)
                setPositiveButtonRes(R.string.app_yes) {
                    BaseApplication.getInstance().exitApp()
                    finish()
                }
            }.create().show()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onStart passes getIntent(), and this method does not call setIntent, so onStart keeps
        // passing the intent the activity was started with.
        handleIntent(intent!!)
    }

    /**
     * 功能：EventBus接收数据处理
     * event 接收的数据模型
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: MainEvent) {
        // Action 1 switches the tab bar and the pager to tab 3, the settings (the tabs are 0..3). Other actions do nothing.
        if (event.action == 1) {
            main_tab.updateSelection(3)
            main_viewpager.currentItem = 3
        }
    }

    /**
     * onResume: 设置LMS的语言
     */
    override fun onResume() {
        super.onResume()
        // The language is read from the default shared preferences on every resume, so a change
        // made on another screen applies on return. An unset value gives "".
        LMS.getInstance().language = (PreferenceManager.getDefaultSharedPreferences(
            this
        ).getString(
            "language",
            ""
        ))!!
    }

    /**
     * onStart：Activity可见时 处理Intent
     */
    override fun onStart() {
        super.onStart()
        handleIntent(intent)
    }

    override fun showMsgDialog(text: String, requestUrl: String) {

    }

    companion object {
        //region 预置常量
        const val UNSET_FLAG = 0
        //endregion
    }
}
