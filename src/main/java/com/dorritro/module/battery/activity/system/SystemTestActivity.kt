/*
 * Runs the system test screen, keeps the display on while it is in the foreground, and reacts to
 * Bluetooth status events that EventBus delivers on the main thread. A status of 2 calls
 * disConnected. If the active service does not report STATE_DISCONNECTED, it sets the public
 * disconnected flag, which the charging fragment checks before saving a report. It then hides
 * progress, sets result code 400 and shows one error dialog whose confirm button finishes the
 * activity.
 */
package com.dorritro.module.battery.activity.system

import android.bluetooth.BluetoothProfile
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 系统检测页
 *  PS: 蓝牙连接状态监听在此，状态变化时影响该 Fragment 中中间子业务中的使用逻辑改变
 */
@Route(path = "/battery/system/test")
class SystemTestActivity : BaseActivity(){
    /** 连接状态错误提示框 */
    var errorDialog: TipDialog? = null
    /** 连接状态是否断开 */
    var disconnected = false

    override fun getLayoutId() = R.layout.activity_system_test

    override fun initData() { }

    override fun initView() {
        setTitleText(R.string.home_tab_system)
    }

    /** 蓝牙连接状态变更 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        // Only status 2 is handled; every other status value is ignored.
        when (event.statue) {
            2 -> {
                disConnected()
            }
        }
    }

    /** 蓝牙连接断开时的处理 */
    override fun disConnected() {
        val activeService = BaseApplication.getInstance().activeService
        val connectionState = activeService?.connectionState
        // A null service gives a null state, which is not STATE_DISCONNECTED, so it also counts as disconnected.
        if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            disconnected = true
            dismissProgress()
            // Repeated events still set the flag and hide progress, but a dialog that is already
            // showing is not stacked or re-created.
            if (errorDialog?.isShowing == true) return
            errorDialog = TipDialog.Builder(this)
                    .setMessageRes(R.string.bluetooth_connect_error)
                    .setPositiveButtonRes(R.string.app_confirm) {
                        finish()
                    }.create()
            // The result code is set before the dialog appears, so the caller gets 400 however the
            // activity later finishes.
            setResult(400)
            errorDialog?.show()
        }
    }

    override fun onBackPressed() {
        // Finishes directly without calling super.onBackPressed.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so the screen is kept on only while this activity is resumed.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
