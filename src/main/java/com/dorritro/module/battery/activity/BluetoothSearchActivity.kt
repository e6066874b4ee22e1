/*
 * Runs the Bluetooth device search screen: it checks the adapter, location service and
 * permissions, then opens the device list dialog through delayed handler tasks, and reacts to
 * EventBus events for scan results, device readiness and connection results. The flags
 * isConnectPending, isDeviceReady and canShowError are public and are also written by the listener
 * and task classes that get this activity, and several paths that end a search clear
 * isConnectPending so retrySearch is not blocked. A successful connection saves the device
 * address, updates the status view and, once its dialog is confirmed, either returns a result or
 * navigates to the main screen.
 */
package com.dorritro.module.battery.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.res.Resources
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils

import app.battery.bluetooth.BluetoothTimeoutTask
import app.battery.bluetooth.PermissionResultCallback
import app.battery.bluetooth.SearchRestartTask
import app.battery.bluetooth.ShowBluetoothDialogTask

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.PermissionTool
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog
import com.dorritro.module.battery.R

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this ARouter path so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/ble/list/activity")
class BluetoothSearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * 权限请求计数锁存器
     */
    lateinit var localPermissionDown: CountDownLatch

    /**
     * 是否正在连接蓝牙设备
     */
    var isConnectPending = false

    /**
     * 是否准备完成可以显示连接 dialog 了
     */
    var isDeviceReady = false

    /**
     * 是否可以显示连接结果
     */
    var canShowError = false

    /**
     * 蓝牙设备列表对话框
     */
    var listDialog: BluetoothListDialog? = null

    /**
     * cancelCheckJob cancels this job from each branch of the connection event handler.
     */
    var checkJob: Job? = null

    /**
     * Stays empty unless the launching intent carries an action extra; only the value "test"
     * changes behaviour, making the success dialog return a result instead of navigating.
     */
    private var action: String = ""


    /**
     * Lazy because a system service cannot be fetched while the activity is still being
     * constructed; it resolves on first use.
     */
    private val bluetoothManagerLazy = lazy { getSystemService(BLUETOOTH_SERVICE) as BluetoothManager }
    private val bluetoothManager: BluetoothManager get() = bluetoothManagerLazy.value

    /**
     * 权限请求启动器
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(this))

    override fun getLayoutId() = R.layout.activity_ble_list

    @SuppressLint("CheckResult")
    override fun initView() {
        setTitleText(getString(R.string.bluetooth_device))
        getTitleRightView().visibility = View.GONE
        if (intent.hasExtra("action")) {
            action = intent.getStringExtra("action")!!
        }

        baseCheckEnabled = false
        // The search dialog opens only after checkEnvironment passes and the permission wait ends;
        // if the adapter is off it returns early and this callback never runs.
        checkEnvironment {
            retrySearch()
        }

        findViewById<Button>(R.id.bluetooth_btn).setOnClickListener(this)

        // The safe call makes a null adapter compare as not false, so only an adapter that exists
        // and is off triggers the reset.
        if (bluetoothManager.adapter?.isEnabled == false) {
            resetConnection()
        }
    }

    /**
     * 环境检查或申请，已在 [localPermissionDown] 上锁，必须开启权限请求才有可能解锁，权限请求结束后必须首先解锁
     */
    @SuppressLint("CheckResult")
    private fun checkEnvironment(u: (() -> Unit)?) {
        // No default adapter means no Bluetooth support, so the screen closes before any
        // permission request.
        BluetoothAdapter.getDefaultAdapter() ?: run {
            ToastUtils.showShort(R.string.bluetooth_not_support_ble)
            finish()
            return
        }

        //android 6 以上需要打开定位服务才能扫描蓝牙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val locationManager = Utils.getApp().getSystemService(LOCATION_SERVICE) as LocationManager
            // Scanning continues only when network or GPS location is on; otherwise the location
            // settings open and this screen finishes.
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ToastUtils.showShort(getString(R.string.bluetooth_has_location_service))
                Utils.getApp().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                finish()
                return
            }
        }

        // A new single-count latch is made on each call, before the launch below, so the
        // permission result can release it; the coroutine further down waits on it only while
        // permissions are still missing.
        localPermissionDown = CountDownLatch(1)

        val permissions = ArrayList<String>()
        // From Android 12 (API S) scanning and connecting need their own runtime permissions in
        // addition to location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        permissionLauncher.launch(permissions.toTypedArray())

        // The permission request is still launched when the adapter is off, but the callback is
        // dropped; the user then turns Bluetooth on through the button.
        if (!bluetoothManager.adapter!!.isEnabled) {
            resetConnection()
            return
        }

        // The blocking await runs on Dispatchers.Default so it does not stall the main thread; the
        // callback then runs on Main after 300 ms.
        lifecycleScope.launch(Dispatchers.Default) {
            if (!PermissionTool.hasAllPermissions()) {
                localPermissionDown.await()
            }
            launch(Dispatchers.Main) {
                delay(300L)
                u?.invoke()
            }
        }
    }

    override fun initData() {
        // Shows the connection the application object already holds, so reopening the screen while
        // connected shows the device name and the disconnect button.
        if (BaseApplication.getInstance().isConnected) {
            updateConnectionView(true, BaseApplication.getInstance().deviceName)
        } else {
            updateConnectionView(false, null)
        }
    }

    /**
     * 清空设备列表并关闭对话框
     */
    fun dismissListDialog() {
        // Resets the selection to -1 and empties the device list before dismissing; nulling the
        // field makes later scan results skip the 500 branch until a new dialog is assigned.
        listDialog?.let {
            val adapter = it.adapter
            adapter.selectedPosition = -1
            adapter.devices.clear()
            adapter.notifyDataSetChanged()
            it.dismiss()
            listDialog = null
        }
    }

    /**
     * 扫描结果监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(event: BluetoothSearchResultEvent) {
        when (event.type) {
            500 -> { //扫描结果回调
                // Results are dropped while no list dialog is open.
                listDialog?.run {
                    val adapter = this.adapter
                    // contains uses the result type's equals, so a device reported twice is listed
                    // once; a null result throws here.
                    if (!adapter.devices.contains(event.result!!)) {
                        adapter.devices.add(event.result!!)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            501 -> { //扫描超时
                isConnectPending = false
            }
            else -> {
            }
        }
    }

    /**
     * 连接监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("MissingPermission")
    fun event(event: BluetoothConnectEvent) {
        Log.w(tag, "连接订阅消息:$event")
        when (event.eventType) {
            // This branch stops the loading view and the check job, saves the device address,
            // closes the list and shows the success dialog.
            601 -> {
                dismissLoading()
                cancelCheckJob()
                canShowError = false
                // isCommit false makes SPUtils write with apply rather than commit.
                SPUtils.getInstance().put("device_address", event.connectDevice!!.address, false)
                isConnectPending = false
                dismissListDialog()
                updateConnectionView(true, event.connectDevice!!.name)

                val builder = MsgDialog.Builder(this)
                    .setMessage(getString(R.string.bluetooth_connect_success))
                    .setImageId(R.drawable.ic_tip_success_svg)
                    .setListener {
                        // With action "test" the caller receives result code 200 instead of a
                        // navigation.
                        if (TextUtils.equals("test", action)) {
                            setResult(200)
                            finish()
                        } else {
                            // 屏幕对角线尺寸不小于 7 英寸时视为平板
                            val width = ScreenUtils.getScreenWidth()
                            val height = ScreenUtils.getScreenHeight()
                            val densityDpi = Resources.getSystem().displayMetrics.densityDpi
                            // Diagonal pixels divided by density give inches: 1080x1920 at 480 dpi
                            // gives 2203/480 ≈ 4.6, which takes the portrait route; 1600x2560 at
                            // 320 dpi gives 3019/320 ≈ 9.4, which takes the landscape route.
                            val isTablet = Math.sqrt(Math.pow(height.toDouble(), 2.0) + Math.pow(width.toDouble(), 2.0)) / densityDpi >= 7.0
                            ARouter.getInstance()
                                .build(if (isTablet) "/app/main/land" else "/app/main")
                                .navigation(this)
                            finish()
                       }
                    }
                builder.create().show()
            }
            // This branch shows the disconnected view and clears canShowError without showing a
            // toast.
            602 -> {
                dismissLoading()
                cancelCheckJob()
                canShowError = false
                updateConnectionView(false, null)
            }
            603 -> {
                dismissLoading()
                cancelCheckJob()
                Log.w("123", "canShowError:$canShowError")
                // The toast appears at most once each time canShowError is set true, because the
                // flag is cleared here.
                if (canShowError) {
                    canShowError = false
                    showToast(R.string.bluetooth_connect_error)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 100 is the enable-Bluetooth request from onClick; on success isDeviceReady is
        // cleared until a status event sets it, and a timeout task runs 5 s later.
        if ((100 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            showLoading("")
            isDeviceReady = false
            handler.postDelayed(BluetoothTimeoutTask(this), 5000L)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen while not connected stops reconnection and clears the pending flag,
        // so retrySearch can run on return.
        if (!BaseApplication.getInstance().isConnected) {
            /** 停止自动重连 */
            EventBus.getDefault().post(BleSearchEvent(2))
            isConnectPending = false
        }
    }

    /**
     * 根据连接状态更新界面
     * @param connected 是否已连接
     * @param deviceName 已连接设备的名称
     */
    private fun updateConnectionView(connected: Boolean, deviceName: String?) {
        if (connected) {
          // Drops a leading 'L' for display, so "LBT01" shows as "BT01"; null or empty names are
          // set unchanged.
          findViewById<TextView>(R.id.bluetooth_msg).text = if (!deviceName.isNullOrEmpty() && deviceName[0] == 'L') deviceName.substring(1) else deviceName
            findViewById<Button>(R.id.bluetooth_btn).also {
                it.text = getString(R.string.bluetooth_disconnect)
                it.setBackgroundResource(R.drawable.ui_btn_gradient_theme_second)
            }
            // The pulsing image animation runs only while disconnected.
            findViewById<ImageView>(R.id.bluetooth_img).clearAnimation()
        } else {
         findViewById<TextView>(R.id.bluetooth_msg)
                .setText(R.string.bluetooth_connect_setup)

            findViewById<Button>(R.id.bluetooth_btn).also {
                it.text = getString(R.string.bluetooth_scan)
                it.setBackgroundResource(R.drawable.ui_btn_gradient_theme)
            }
            val alphaAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.alpha_anim)
            findViewById<ImageView>(R.id.bluetooth_img).startAnimation(alphaAnimation)
        }
    }

    /**
     * 断开连接并重置界面
     */
    private fun resetConnection() {
        BaseApplication.getInstance().disconnectDevice()
        BaseApplication.getInstance().disconnect()
        updateConnectionView(false, null)
    }

    @SuppressLint("MissingPermission")
    override fun onClick(view: View?) {
        if (view == findViewById<Button>(R.id.bluetooth_btn)) {
            // With the adapter off, the connection is reset and the system enable dialog opens;
            // its result comes back to onActivityResult under code 100.
            if (!bluetoothManager.adapter!!.isEnabled) {
                resetConnection()
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100)
                return
            }
            // While connected the button disconnects after a confirmation; confirming turns off
            // auto_connect and clears the saved address and connectDevice.
            if (BaseApplication.getInstance().isConnected) {
                val builder = TipDialog.Builder(this)
                    .setTitle(getString(R.string.app_tip))
                    .setMessage(getString(R.string.bluetooth_disconnect))
                    .setPositiveButtonRes(R.string.app_yes) {
                        SPUtils.getInstance().put("auto_connect", false)
                        SPUtils.getInstance().put("device_address", "", false)
                        BaseApplication.getInstance().disconnect()
                        BaseApplication.getInstance().connectDevice = null
                        updateConnectionView(false, null)
                    }
                    .setNegativeButtonRes(R.string.app_no, null)
                builder.create().show()
            } else {
                // While not connected the button reruns the full environment check and then
                // searches.
                checkEnvironment {
                    retrySearch()
                }
            }
        }
    }

    /**
     * 重置连接，重试查找设备
     */
    fun retrySearch() {
        // Skipped while a connection is pending, so repeated taps or callbacks do not schedule
        // another dialog task.
        if (isConnectPending) return
        BaseApplication.getInstance().disconnect()
        handler.postDelayed(ShowBluetoothDialogTask(this), 300L)
    }


    /**
     * 蓝牙设备已准备，可以显示连接 dialog 了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        // Only statue 1 marks the device ready and schedules a search restart task 1 s later;
        // other values are ignored.
        if (event.statue == 1) { //连接
            isDeviceReady = true
            handler.postDelayed(SearchRestartTask(this), 1000L)
        }
    }

    /**
     * Each delay is a cancellation point: cancelling the coroutine that runs this within 8 s skips
     * the disconnect, and within 9 s skips dismissing the loading view.
     */
    suspend fun countdownConnectTime() {
        //连接过程超时后，断开并重置状态
        delay(8000L)
        BaseApplication.getInstance().disconnectDevice()
        delay(1000L)
        dismissLoading()
    }

    fun cancelCheckJob() {
        // A null or already finished job is left untouched.
        checkJob?.let {
           if (it.isActive) {
               it.cancel()
           }
        }
    }
}
