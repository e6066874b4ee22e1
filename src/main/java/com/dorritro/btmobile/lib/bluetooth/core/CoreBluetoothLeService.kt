/*
 * An Android bound service that keeps one BLE GATT connection to a device and moves framed byte
 * commands over it. It connects by address, enables notifications on the characteristic whose UUID
 * contains "ff00", raises the MTU, and queries the device with commands FF 01 and FF 02 before it
 * marks the link connected. Commands with count > 1 go through a queue: the head is written, a
 * timeout coroutine rewrites it until its retries run out, and a reply whose bytes 6–7 match pops
 * it and sends the next. Notifications are rebuilt from fragments using a length field in bytes
 * 2–3, then handed to onDataReceived. Blocks synchronized on the service instance keep reassembly,
 * timeout handling and queued sends from interleaving.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.bean.event.BluetoothRespEvent
import com.dorritro.btmobile.lib.bean.event.CBConnectEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.utils.ByteUtils

import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoreBluetoothLeService : ABluetoothService() {

    companion object {
        val TAG: String = CoreBluetoothLeService::class.java.simpleName

        /**
         * After one second, reconnects to the saved "device_address" only if auto_connect is set,
         * the application is flagged isConnecting, the link is not connected and reconnectCount is
         * positive. reconnectCount goes back to 10 on each connect, so at most 10 of these
         * attempts run between successful connections. An empty address or an exception from
         * connectDevice uses up no count.
         */
        private fun startReconnect(service: CoreBluetoothLeService) {
            service.lifecycleScope.launch {
                delay(1000)
                if (SPUtils.getInstance().getBoolean("auto_connect", false) && BaseApplication.instance.isConnecting && service.connectionState !=BluetoothProfile.STATE_CONNECTED && service.reconnectCount > 0) {
                    val deviceAddress: String = SPUtils.getInstance().getString("device_address", "")
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        try {
                            service.connectDevice(deviceAddress)
                            service.reconnectCount--
                        }catch (e : Exception){
                            XLog.tag(TAG).e("自动重连 异常:${e.message}")
                        }
                    }
                }
            }
        }

        // 超时后重发当前指令，重发次数用完后丢弃该指令并发送下一条
        private fun startTimeoutCheck(service: CoreBluetoothLeService, timeout: Long) {
            // Cancels any running timer first, so timeoutJob tracks at most one live timer.
            service.cancelTimeoutCheck()
            service.timeoutJob = service.lifecycleScope.launch(Dispatchers.IO) {
                delay(timeout)
                synchronized(service) {
                    // A reply or a clearSendQueue can cancel this job while it waits for the
                    // monitor after its delay has ended; this check makes that cancellation win.
                    if (!isActive) return@launch
                    // retryCount starts at event.count. With count 3 the command is written once,
                    // rewritten at 3→2 and 2→1, and dropped at 1→0, so it is written three times
                    // in all.
                    service.retryCount--
                    if (service.retryCount == 0) {
                        XLog.w("蓝牙指令连续重传尚未读取消息 bytes:${service.sendQueue.peek()}")
                        // BluetoothRespEvent(1) is posted before the head is dropped.
                        // sendNextMsg(2) then writes the new head with its own fresh retry count.
                        EventBus.getDefault().post(BluetoothRespEvent(1))
                        service.sendQueue.poll()
                        service.sendNextMsg(isRetry = 2)
                    } else {
                        service.sendQueue.peek()?.run {
                            XLog.e("蓝牙指令超时重发: ${ByteUtils.toHexString(bytes)}")
                        }
                        // Mode 1 rewrites the same head and keeps the decremented retryCount.
                        service.sendNextMsg(isRetry = 1)
                    }
                }
            }
        }
    }


    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Replaced by each connectDevice and nulled by disconnect and onDestroy; it is read from
     * coroutines and GATT callback threads as well as the main thread.
     */
    @Volatile
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * The notify/write characteristic found in onServicesDiscovered. While it is null, writeBytes
     * and sendNextMsg only log and return; disconnect clears it.
     */
    private var bluetoothCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Starts disconnected, so isConnected() stays false until onMtuChanged finishes the handshake.
     */
    init {
        connectionState = BluetoothProfile.STATE_DISCONNECTED
    }

    private var currentSendEvent: SendMsgEvent? = null
    /**
     * Retry timer for the queue head; set only by startTimeoutCheck.
     */
    private var timeoutJob: Job? = null
    /**
     * 12-second watchdog started by sendData; a completed handshake in onMtuChanged cancels it.
     */
    private var resetJob: Job? = null
    /**
     * The head is the command in flight. It stays queued until a matching reply arrives or its
     * retries run out; clearSendQueue swaps in a new instance.
     */
    private var sendQueue: LinkedBlockingQueue<SendMsgEvent> = LinkedBlockingQueue()

    @Volatile
    private var retryCount = 1

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Cleared for 11 seconds after a command whose byte 6 is 0x0D; its value is reported through
     * CBGetCanSendCmdStatus.
     */
    var canSendCmd = true
    // 设备状态 1:已连接, 0:复位中, -1:复位后未能重连
    private var deviceStatus = 0

    /**
     * Both counters are reset to 10 and 3 on every STATE_CONNECTED callback.
     */
    private var reconnectCount = 10
    private var mtuRetryCount = 3

    private val binder = BluetoothBinder()
    /**
     * Lets clients bound in the same process reach the service instance directly.
     */
    inner class BluetoothBinder : Binder() {
        val service: CoreBluetoothLeService
            get() = this@CoreBluetoothLeService
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        Log.w(TAG, "core service onBind()")
        // If the bind intent carries an "address" extra, binding also starts a connection to that
        // address.
        if(intent.hasExtra("address")){
            val address = intent.getStringExtra("address")
            connectDevice(address!!)
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Log.w(TAG, "core le service onCreate()")
        // Registration lets the @Subscribe methods below receive events; onDestroy unregisters.
        // The toast only warns, and the service keeps running.
        EventBus.getDefault().register(this)
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtils.showShort(R.string.bluetooth_not_support_ble)
        }

    }


    /**
     * Fragments of a frame whose declared length is more than its first notification holds. Only
     * touched under the service lock.
     */
    private val receiveBuffer = mutableListOf<ByteArray>()
    private var lastCmdHeader: ByteArray = byteArrayOf()
    private val gattCallback = object : BluetoothGattCallback() {

        // Counts reconnects made because no "ff00" characteristic was found. It is reset to 0
        // after a full handshake.
        private var connectRetryCount = 0

        // 收到数据回调
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val uuid: UUID = characteristic.uuid
            val uuidShort = ByteUtils.shortUuid(uuid)
            val value = characteristic.value
            val valueText = ByteUtils.toHexString(value)
            try {
                // Frames whose bytes 6–7 read "CF 02" go only to logcat. A notification shorter
                // than 8 bytes throws here and is logged as an error, but it is still processed
                // below.
                if (ByteUtils.toHexString(characteristic.value.copyOfRange(6, 8)).contentEquals("CF 02")){
                    Log.w("bluetooth_tag", "onCharacteristicChanged收到数据 <= $valueText")
                }else{
                    XLog.tag("bluetooth_tag").i("onCharacteristicChanged收到数据 <= $uuidShort, $valueText")
                }
            } catch (e: Exception) {
                XLog.tag("bluetooth_tag").e("onCharacteristicChanged收到数据 <= $uuidShort, $valueText")
            }
            synchronized(this@CoreBluetoothLeService) {
                if (value.size > 1) {
                    // Notifications of one byte, or that start with two zero bytes, are ignored.
                    if (value[0] != 0.toByte() || value[1] != 0.toByte()) {
                        // A 85,170 header starts a new frame and drops any partial frame left in
                        // the buffer.
                        if (value[0] == 85.toByte() && value[1] == 170.toByte()) {
                            if (receiveBuffer.isNotEmpty()) {
                                receiveBuffer.clear()
                            }
                            if (value.size > 3) {
                                // Big-endian length from bytes 2 and 3. For example, 0x00 0x14
                                // gives 20, so a complete frame is 22 bytes: the length counts
                                // every byte after the two header bytes.
                                val result = byteArrayOf(value[2], value[3])
                                    .mapIndexed { index, item ->
                                        item.toInt().and(0XFF).shl(8 * (2 - index - 1))
                                    }.sum()
                                // An exact size is dispatched and a shorter one is buffered. A
                                // longer one, or a header-only frame of 2–3 bytes, is dropped.
                                if (value.size == result + 2) {
                                    onDataReceived(characteristic.value)
                                } else if (value.size < result + 2) {
                                    receiveBuffer.add(value)
                                }
                            }
                        } else {
                            // Fragments are added only while a frame is in progress; stray ones
                            // are discarded.
                            if (receiveBuffer.isNotEmpty()) {
                                receiveBuffer.add(value)
                                // Joins every buffered fragment. For example, 20 bytes and then 2
                                // more under a length of 20 give 22 == 20 + 2, so the frame is
                                // dispatched.
                                val dataBytes = receiveBuffer.fold(byteArrayOf()){ acc, bytes -> acc + bytes }
                                val result = byteArrayOf(dataBytes[2], dataBytes[3])
                                    .mapIndexed { index, item ->
                                        item.toInt().and(0XFF).shl(8 * (2 - index - 1))
                                    }.sum()
                                if (dataBytes.size == result + 2) {
                                    XLog.e("数据拼接: ${ByteUtils.toHexString(dataBytes)}")
                                    onDataReceived(dataBytes)
                                }
                            }
                        }
                    }
                }
            }
        }

        // 发送数据后回调
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Only logs. The queue moves forward on replies, not on write completion, and status
            // is not checked.
            val valueText = ByteUtils.toHexString(characteristic.value)
            if (ByteUtils.toHexString(characteristic.value.copyOfRange(6, 8)).contentEquals("CF 02")){
                Log.i("bluetooth_tag", "onCharacteristicWrite发送数据 => $valueText")
            }else{
                XLog.tag("bluetooth_tag").w("onCharacteristicWrite发送数据 => ${ByteUtils.shortUuid(characteristic.uuid)}, $valueText")
            }
        }

        // 连接状态发生改变回调
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.w(TAG, "======= status:$status, newState:$newState")
            // Starts the handshake chain onServicesDiscovered → requestMtu → onMtuChanged.
            // connectionState is not set here, so isConnected() stays false until that chain
            // finishes. Setting auto_connect enables later calls to startReconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                XLog.tag(TAG).w("连接成功:======= status:$status, newState:$newState")
                // 发现服务
                gatt.discoverServices()
                SPUtils.getInstance().put("auto_connect", true)
                SPUtils.getInstance().put("has_battery_rest", false)
                reconnectCount = 10
                mtuRetryCount = 3
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Drops pending commands (reason 3), releases the GATT through disconnect(), posts
                // 602 with the device, and schedules a reconnect.
                clearSendQueue(3)
                connectionState = BluetoothProfile.STATE_DISCONNECTED
                gatt.close()
                disconnect()
                XLog.tag(TAG).e("连接断开:======= status:$status, newState:$newState")
                EventBus.getDefault().post(BluetoothConnectEvent(602, gatt.device))
                XLog.tag(TAG).w("自动重连")
                startReconnect(this@CoreBluetoothLeService)
            } else if (status == 133) {
                disconnect()
                XLog.tag(TAG).w("133自动重连")
                startReconnect(this@CoreBluetoothLeService)
            }
        }

        // 设置mtu回调
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            XLog.tag(TAG).w("core bluetooth success set mtu:$mtu")
            lifecycleScope.launch {
                // Below 150 the MTU is requested again, up to mtuRetryCount (3) times, 50 ms
                // apart. After that nothing more happens here, and connectionState never becomes
                // CONNECTED.
                if (mtu < 150) {
                    XLog.tag(TAG).e("蓝牙连接异常,mtu设置无效,重新连接mtuCount:$mtuRetryCount")
                    if (mtuRetryCount > 0) {
                        mtuRetryCount--
                        delay(50)
                        gatt.requestMtu(150)
                        return@launch
                    }
                } else {
                    // The queries use writeBytes directly, with fixed delays and no queue. The FF
                    // 01 reply fills deviceKey in onDataReceived; if it is still empty after 300
                    // ms, FF 01 is sent once more. The FF 02 reply fills deviceAddress.
                    delay(100)
                    // 查询core型号
                    val coreDataBytes = BTMobileCoreCmd.buildFrame(byteArrayOf(0xFF.toByte(), 0x01), byteArrayOf())
                    writeBytes(coreDataBytes)
                    delay(300)
                    if (deviceKey.isEmpty()){
                        val coreDataBytes = BTMobileCoreCmd.buildFrame(byteArrayOf(0xFF.toByte(), 0x01), byteArrayOf())
                        writeBytes(coreDataBytes)
                        delay(300)
                    }
                    // 查询core编号
                    val coreSNBytes = BTMobileCoreCmd.buildFrame(byteArrayOf(0xFF.toByte(), 0x02), byteArrayOf())
                    writeBytes(coreSNBytes)
                    delay(100)
                    XLog.tag(TAG).i("连接蓝牙设备: ${gatt.device.name}")
                    // 连接成功后 取消重置等待
                    resetJob?.run {
                        if (isActive) cancel()
                    }
                    val device = gatt.device
                    // The only place connectionState becomes CONNECTED; it comes after the
                    // queries, and event 601 follows.
                    connectionState = BluetoothProfile.STATE_CONNECTED
                    BaseApplication.instance.connectDevice = device
                    deviceStatus = 1
                    EventBus.getDefault().post(BluetoothConnectEvent(601, gatt.device))
                    XLog.tag(TAG).w("connect success: ${gatt.device.address}")
                    connectRetryCount = 0
                }
            }
        }

        // 发现服务回调
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Every characteristic whose UUID contains "ff00" gets notifications enabled. If
                // several match, the last one becomes bluetoothCharacteristic.
                gatt.services?.forEach { service ->
                    service.characteristics.forEach { characteristic ->
                        val uuidString = characteristic.uuid.toString()
                        if (uuidString.contains("ff00")) {
                            // 开启对应Characteristic的通知
                            bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
                            bluetoothCharacteristic = characteristic
                        }
                    }
                }
                lifecycleScope.launch {
                    // With no matching characteristic, it waits 1 s and reconnects to the saved
                    // address. The >10 check allows 11 such reconnects before giving up.
                    if (bluetoothCharacteristic != null) {
                        lifecycleScope.launch {
                            delay(100)
                            val result = gatt.requestMtu(150)
                            XLog.tag(TAG).w("requestMtu 150: $result")
                        }
                    } else {
                        if (connectRetryCount>10) return@launch
                        connectRetryCount++
                        XLog.tag(TAG).w("读取特征码失败 次数:$connectRetryCount")
                        delay(1000)
                        val address: String = SPUtils.getInstance().getString("device_address", "")
                        connectDevice(address)
                    }
                }
            } else {
                // A failed discovery is only logged and no retry is made.
                Log.w(TAG, "onServicesDiscovered received: $status")
            }
        }
    }

    override fun isConnected() = connectionState == BluetoothProfile.STATE_CONNECTED


    /**
     * Removing handler callbacks also drops a pending canSendCmd restore.
     */
    override fun onDestroy() {
        super.onDestroy()
        bluetoothGatt?.close()
        bluetoothGatt = null
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        Log.e(TAG, "core le service destroy")

    }

    /**
     * The manager is fetched once and the adapter on every call. connectDevice does nothing but
     * log when this returns false.
     */
    fun initBluetooth(): Boolean {
        if (bluetoothManager == null) {
            bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.")
                return false
            }
        }
        bluetoothAdapter = bluetoothManager!!.adapter
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.")
            return false
        }
        return true
    }

    fun onDataReceived(data: ByteArray) {
        // Every complete frame is broadcast raw first, even one too short for the checks below.
        EventBus.getDefault().post(ClassBluetoothMsgEvent(data))
        
        if (data.size < 8) {
            XLog.e("蓝牙数据长度不足: ${ByteUtils.toHexString(data)}")
            return
        }
        lastCmdHeader = data.copyOfRange(6, 8)
        // The reply matches on command bytes 6–7 only. A match pops the head and sends the next
        // command (mode 3); commands written outside the queue are never matched.
        currentSendEvent = sendQueue.peek()
        if (currentSendEvent != null && TextUtils.equals(
                ByteUtils.toHexString(currentSendEvent!!.bytes.copyOfRange(6, 8)), ByteUtils.toHexString(lastCmdHeader)
            )
        ) {
            sendQueue.poll()
            sendNextMsg(3)
        }
        if (lastCmdHeader.contentEquals(byteArrayOf(0xFF.toByte(), 0x01.toByte()))) {
            // For an FF 01 reply with byte 8 = 0, byte 9 becomes deviceName and bytes 10 up to the
            // last one (the last excluded) become deviceKey. In a 14-byte frame that is bytes
            // 10–12.
            if (data.size > 10 && data[6] == 0xFF.toByte() && data[7] == 0x01.toByte() && data[8] == 0.toByte()) {
                deviceKey = String(data.copyOfRange(10,data.size -1))
                deviceName = String(byteArrayOf(data[9]))
                XLog.e("btCore versionCode: $deviceName, versionName: $deviceKey")
                Log.w(TAG, "btCore versionCode: $deviceName, versionName: $deviceKey")
                EventBus.getDefault().post(
                    CoreVersionEvent(
                        200, deviceKey
                    )
                )
            }
        } else if (lastCmdHeader.contentEquals(byteArrayOf(0xFF.toByte(), 0x02.toByte()))) {
            if (data.size > 9 && data[6] == 0xFF.toByte() && data[7] == 0x02.toByte() && data[8] == 0.toByte()) {
                // Bytes 9 up to the last one (the last excluded) become deviceAddress.
                deviceAddress = String(data.copyOfRange(9,data.size -1))
                XLog.i("btCore SN: $deviceAddress")
            }
        }
    }

    /**
     * An unqueued write with no timeout or retry. It is dropped with a log when there is no
     * characteristic.
     */
    fun writeBytes(bytes: ByteArray) {
        if (bluetoothCharacteristic == null) {
            Log.e(TAG, "send msg error: 请连接蓝牙")
            return
        }
        bluetoothCharacteristic!!.value = bytes
        bluetoothGatt!!.writeCharacteristic(bluetoothCharacteristic)
    }

    /**
     * Only asks the GATT to disconnect. Cleanup then runs in the disconnected branch of
     * onConnectionStateChange, which also calls startReconnect under that method's own conditions.
     */
    override fun connect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized")
            return
        }
        bluetoothGatt!!.disconnect()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(event: CBConnectEvent) {
        // Action 1 connects to the saved address, and action 2 calls connect(). Other values are
        // ignored.
        when (event.connectAction) {
            1 -> {
                Log.w(TAG, "连接蓝牙")
                val deviceAddress: String = SPUtils.getInstance().getString("device_address", "")
                if (!TextUtils.isEmpty(deviceAddress)) {
                    Log.w(TAG, "自动连接蓝牙:$deviceAddress")
                    connectDevice(deviceAddress)
                } else {
                    Log.w(TAG, "不自动连接蓝牙")
                }
            }

            2 -> {
                Log.w(TAG, "断开蓝牙")
                connect()
            }
        }
    }

    @Synchronized
    fun connectDevice(address: String) {
        if (initBluetooth()) {
            lifecycleScope.launch {
                bluetoothGatt?.close()
                delay(300)
                val device = bluetoothAdapter!!.getRemoteDevice(address)
                if (device == null) {
                    Log.w(TAG, "Device not found.  Unable to connect.")
                    return@launch
                }
                // Closes any GATT that another connectDevice coroutine assigned during the 300 ms
                // wait.
                bluetoothGatt?.close()
                bluetoothGatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    device.connectGatt(
                        this@CoreBluetoothLeService, false, gattCallback,
                        BluetoothDevice.TRANSPORT_LE
                    )
                } else {
                    device.connectGatt(
                        this@CoreBluetoothLeService, false, gattCallback
                    )
                }
                Log.w(TAG, "connectGatt:$bluetoothGatt")
                connectionState= BluetoothProfile.STATE_CONNECTING
            }
        } else {
            Log.e(TAG,"BluetoothAdapter initialized error")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothMsg(message: BluetoothReqEvent) {
        // Action 1 drops all pending queued commands.
        when (message.action) {
            1 -> {
                clearSendQueue(1)
            }
        }
    }

    /**
     * Does nothing when there is no GATT. Clearing the characteristic stops queued sends and
     * writeBytes until the next discovery.
     */
    override fun disconnect() {
        if (bluetoothGatt == null) {
            return
        }
        if (bluetoothCharacteristic!=null) bluetoothCharacteristic = null
        bluetoothGatt!!.disconnect()
        bluetoothGatt!!.close()
        bluetoothGatt = null
        connectionState = BluetoothProfile.STATE_DISCONNECTED
    }


    /**
     * After 300 ms it writes the DF 01 reset frame directly and marks the link DISCONNECTING. It
     * then posts 602 with no device. If no handshake cancels the 12-second watchdog, deviceStatus
     * becomes -1.
     */
    override fun sendData() {
        lifecycleScope.launch {
            delay(300)
            deviceStatus = 0
            val resetCmd = BTMobileCoreCmd.buildFrame(byteArrayOf(0xDF.toByte(), 0x01), byteArrayOf())
            writeBytes(resetCmd)
            // isConnected() is false while the device resets.
            connectionState = BluetoothProfile.STATE_DISCONNECTING
            XLog.tag(TAG).i("发送复位指令")
            EventBus.getDefault().post(BluetoothConnectEvent(602, null))
            resetJob = lifecycleScope.launch {
                delay(12000)
                deviceStatus = -1
                XLog.tag(TAG).i("设备复位后，无法自动连接成功，已被强制恢复")
            }
        }
    }

    /**
     * from is only logged; callers pass 1 (BluetoothReqEvent) and 3 (disconnect). The timer is
     * cancelled so a stale timeout cannot resend.
     */
    fun clearSendQueue(from : Int) {
        sendQueue.clear()
        sendQueue = LinkedBlockingQueue()
        Log.w("123", "消息队列-清空指令:$from")
        cancelTimeoutCheck()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSendStatus(event: CBQueryCanSendCmdStatus) {
        EventBus.getDefault().post(CBGetCanSendCmdStatus(canSendCmd))
    }

    /**
     * A job that has already finished stays referenced; mode 0 treats it as no timer because it is
     * inactive.
     */
    fun cancelTimeoutCheck() {
        if (timeoutJob?.isActive == true) {
            timeoutJob?.cancel()
            timeoutJob = null
        }
    }

    /**
     * 发送队列中的指令
     * @param isRetry 0:新加入队列的指令, 1:超时重发, 2:重发次数用完后发送下一条, 3:收到对应回传后发送下一条
     */
    fun sendNextMsg(isRetry: Int) {
        // Runs on GlobalScope under the service lock. Mode 0 returns while a timer is active, so a
        // new command waits in the queue until mode 2 or 3 sends it. Modes 2 and 3 reset
        // retryCount from event.count, and mode 1 keeps it.
        GlobalScope.launch() {
            synchronized(this@CoreBluetoothLeService) {
                if (bluetoothCharacteristic == null) {
                    Log.e(TAG, "send msg error: 请连接蓝牙")
                    return@launch
                }
                if (isRetry == 1 || isRetry == 2 || isRetry == 3) cancelTimeoutCheck()
                val event = sendQueue.peek() ?: return@launch
                when (isRetry) {
                    0 -> {
                        if (timeoutJob?.isActive == true) return@launch
                        // The timeout starts before the write: the reply can come (and cancel it) before the write returns.
                        Log.w("123", "发送数据:${ByteUtils.toHexString(event.bytes)}")
                        bluetoothCharacteristic!!.value = event.bytes
                        retryCount = event.count
                        startTimeoutCheck(this@CoreBluetoothLeService, event.timeout)
                        bluetoothGatt!!.writeCharacteristic(bluetoothCharacteristic)
                    }

                    1 -> {
                        bluetoothCharacteristic!!.value = event.bytes
                        startTimeoutCheck(this@CoreBluetoothLeService, event.timeout)
                        bluetoothGatt!!.writeCharacteristic(bluetoothCharacteristic)
                    }

                    2, 3 -> {
                        bluetoothCharacteristic!!.value = event.bytes
                        retryCount = event.count
                        startTimeoutCheck(this@CoreBluetoothLeService, event.timeout)
                        bluetoothGatt!!.writeCharacteristic(bluetoothCharacteristic)
                    }
                }
            }
        }
    }


    /**
     * Commands with count > 1 get the queue, timeout and retries. Others are written at once,
     * outside the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(message: SendMsgEvent) {
        
        val command = message.bytes
        if (message.count > 1) {
            sendQueue.offer(message)
            sendNextMsg(0)
        } else {
            
            writeBytes(message.bytes)
        }
        // The handler is cleared before each post, so a second 0x0D restarts the window. For
        // example, 0x0D at 0 s and again at 5 s restores canSendCmd at 16 s.
        if (command[6] == 0xD.toByte()) {
            // 指令0x0D发送后 11秒内不允许发送指令
            canSendCmd = false
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ canSendCmd = true }, 11000)
        }
    }
}
