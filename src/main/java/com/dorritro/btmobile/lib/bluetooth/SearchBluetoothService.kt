/*
 * Runs a Bluetooth device search as a JobIntentService job and reports what it finds over
 * EventBus. onHandleWork checks permissions, then launches an IO coroutine that waits briefly,
 * starts scanning through BlueManager and then idles. Meanwhile it blocks the worker thread on
 * stopLatch until stopScanning counts the latch down. BlueManager calls back into this service as
 * its search listener, and target devices and the final bonded and found lists are posted as
 * BluetoothSearchResultEvent. stopScanning is reached after the 15-second timeout, from a
 * BleSearchEvent of type 2, or from onDestroy; it tears down the manager, cancels the job and
 * releases the latch.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.blankj.utilcode.util.ToastUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnSearchDeviceListener
import com.dorritro.btmobile.lib.tools.PermissionTool
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 蓝牙搜索服务.
 */
class SearchBluetoothService() : JobIntentService(), OnSearchDeviceListener {
    companion object {
        private val TAG = SearchBluetoothService::class.java.simpleName //日志标志
    }

    /**
     * The count is one and the latch is never replaced, so once stopScanning counts it down, any
     * later await in onHandleWork returns at once.
     */
    private val stopLatch = CountDownLatch(1)
    private var scanJob:kotlinx.coroutines.Job? = null
    /**
     * 蓝牙工具类.
     */
    private var blueManager: BlueManager? = null

    private suspend fun startScanDevice() {
        // If the default adapter is null, blueManager stays null, so startScan is skipped but the
        // 15-second wait and stopScanning still run; an existing manager is reused without setting
        // the listener again.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtils.showShort(R.string.bluetooth_not_support_ble)
        }else if (blueManager == null) {
            Log.w(TAG, "")
            blueManager = BlueManager.getInstance(applicationContext)
            blueManager?.setOnSearchDeviceListener(this)
            // 蓝牙未打开时主动打开
            blueManager?.openBluetooth()
        }
        blueManager?.startScan()
        //15秒后主动取消蓝牙搜索.
        delay(15000L)
        Log.w(TAG,"搜索了15s主动停止任务")
        // This call runs inside scanJob itself, so it cancels its own coroutine, and the next
        // delay in the idle loop throws CancellationException and ends the job.
        stopScanning()
    }

    override fun onNewDeviceFound(searchResult: SearchResult, type: Int) {
        if (!BluetoothType.isTargetDevice(searchResult.device)) return

        Log.w(TAG,"${"搜索到一个设备:" + searchResult.device.address +
                ", type:" + searchResult.device.type +
                ", deviceType:" + type}")
        // Code 500 carries the single result with both lists null, while onSearchFinished posts
        // 501 with the lists and no single result.
        var event = BluetoothSearchResultEvent(500,searchResult,type,null,null)
        EventBus.getDefault().post(event)

    }


    override fun onStartDiscovery() {
        Log.w(TAG,"正在搜索设备")
    }

    override fun onError(e: Exception?) {
        Log.w(TAG,"" + e!!.message)
    }

    override fun onSearchFinished(bondedDevices: MutableList<SearchResult>?, foundDevices: MutableList<SearchResult>?) {
        Log.w(TAG,"")
        var event = BluetoothSearchResultEvent(501,null,null,bondedDevices,foundDevices)
        EventBus.getDefault().post(event)
    }

    /**
     * 开始搜索设备启动定时器.
     */
    override fun onHandleWork(intent: Intent) {
        if(!PermissionTool.hasAllPermissions()){
            XLog.e("")
        }else{
            scanJob =  CoroutineScope(Dispatchers.IO).launch {
                delay(300)
                startScanDevice()
                // Keeps the job active after the scan starts until stopScanning cancels it.
                while (true){
                    delay(100)
                }
            }
            // Blocks the JobIntentService worker thread, so the work item stays open until
            // stopLatch is counted down.
            stopLatch.await()
        }

    }

    /**
     * 停止搜索.
     */
    fun stopScanning() {
        blueManager?.let {
            it.stopScan()
            blueManager?.closeDevice()
            // Clearing the manager makes the next startScanDevice fetch an instance again and
            // register this listener on it.
            blueManager = null
        }

        scanJob?.apply {
            if(isActive) {
                cancel()
                scanJob = null
            }
        }
        stopLatch.countDown()
    }

    override fun onCreate() {
        // searchEvent only receives BleSearchEvent posts while this service is registered, and
        // onDestroy unregisters it.
        super.onCreate()
        //订阅
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopScanning()
        //取消订阅
        EventBus.getDefault().unregister(this)
        Log.e(TAG, "SearchBluetoothService onDestroy")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(event: BleSearchEvent) {
        when(event.type){
            //取消搜索蓝牙设备服务
            2->{
                stopScanning()
            }
            else ->{}
        }
    }

}
