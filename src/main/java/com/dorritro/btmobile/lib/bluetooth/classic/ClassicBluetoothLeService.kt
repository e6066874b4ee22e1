/*
 * Keeps one RFCOMM serial-port link to a chosen device and moves bytes both ways. connectDevice
 * closes any earlier link, connects on an IO coroutine, and then stays in that coroutine reading
 * the socket until the stream ends. writeBytes sends on its own coroutine through the socket that
 * the connect side stored. The shared socket and connectSeq fields let a finished read loop tell
 * whether it still owns the current link. Clients start a connect by binding with an "address"
 * extra, and EventBus events reach the subscriber methods between onCreate and onDestroy.
 */
package com.dorritro.btmobile.lib.bluetooth.classic

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.lifecycleScope

import app.bluetooth.classic.enable.CoreEnableTask

import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.utils.ByteUtils

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 经典蓝牙(SPP)连接 Service: 与 CoreBluetoothLeService 相同的 EventBus 约定,
 * SendMsgEvent 写入设备, 收到的数据以 ClassBluetoothMsgEvent 发出.
 */
class ClassicBluetoothLeService : ABluetoothService() {

    companion object {
        val TAG: String = ClassicBluetoothLeService::class.java.simpleName
        // 串口服务(SPP)的标准 UUID
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * Set only after connect() succeeds and cleared by disconnect(). It is volatile because the IO
     * coroutine writes it while writeBytes and disconnect read it from other threads.
     */
    @Volatile
    private var socket: BluetoothSocket? = null

    // 每次发起连接递增, 用于区分当前连接与旧的读取循环
    @Volatile
    private var connectSeq = 0

    /**
     * Runs the delayed CoreEnableTask on the main thread. onDestroy removes all of its pending
     * posts, so none run after the service is gone.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only reported to others, through CBGetCanSendCmdStatus. actionBlueToothSendMsg clears it,
     * but writeBytes never checks it.
     */
    var canSendCmd = true

    /**
     * Returned from every onBind, so a bound client can call this service's methods directly
     * through service.
     */
    private val binder = BluetoothBinder()
    inner class BluetoothBinder : Binder() {
        val service: ClassicBluetoothLeService
            get() = this@ClassicBluetoothLeService
    }

    init {
        // Set before any connect, so isConnected() is false until a socket actually connects.
        connectionState = BluetoothProfile.STATE_DISCONNECTED
    }

    /**
     * Binding doubles as a connect request. A non-empty address extra starts connectDevice before
     * the binder is returned; without one, the client gets the binder and no link is attempted.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        Log.w(TAG, "classic service onBind()")
        val address = intent.getStringExtra("address")
        if (!TextUtils.isEmpty(address)) {
            connectDevice(address!!)
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Registered here and unregistered in onDestroy, so the @Subscribe methods only receive
        // events while the service is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs first, so the state becomes disconnected and the socket closes. The blocked read
        // then throws and its coroutine ends without posting the 602 event.
        disconnect()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        Log.e(TAG, "classic service destroy")
    }

    //连接上次保存的设备
    override fun connect() {
        // An empty default means no saved address, in which case nothing happens.
        val deviceAddress: String = SPUtils.getInstance().getString("device_address", "")
        if (!TextUtils.isEmpty(deviceAddress)) {
            connectDevice(deviceAddress)
        }
    }

    override fun isConnected() = connectionState == BluetoothProfile.STATE_CONNECTED

    fun connectDevice(address: String) {
        // A null adapter means the device has no Bluetooth; the method returns without touching
        // the state.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            Log.e(TAG, "BluetoothAdapter initialized error")
            return
        }
        // Closing the old socket ends any read loop left from an earlier connect. That loop then
        // sees a newer connectSeq and neither disconnects nor posts an event.
        disconnect()
        connectionState = BluetoothProfile.STATE_CONNECTING
        // Each call takes the next number. Example: a first connect gets 1, and a second connect
        // gets 2. When the first loop exits it sees 1 != 2, so it leaves the new link alone.
        val seq = ++connectSeq
        // Connecting and reading both block, so the whole exchange runs on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            val device = adapter.getRemoteDevice(address)
            var newSocket: BluetoothSocket? = null
            try {
                // connect() blocks until the link is up or throws. If it throws, socket is never
                // assigned and control goes to the catch block.
                newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                newSocket.connect()
                socket = newSocket
                connectionState = BluetoothProfile.STATE_CONNECTED
                deviceAddress = address
                BaseApplication.instance.connectDevice = device
                EventBus.getDefault().post(BluetoothConnectEvent(601, device))
                XLog.tag(TAG).i("classic connect success: $address")
                val input = newSocket.inputStream
                val buffer = ByteArray(1024)
                while (true) {
                    // Blocks until bytes arrive. It returns -1 at end of stream, which leaves the
                    // loop.
                    val length = input.read(buffer)
                    if (length < 0) break
                    if (length == 0) continue
                    // The same buffer is reused by the next read, so each event gets its own copy
                    // trimmed to the bytes read. Example: a 5-byte read yields a 5-byte array, not
                    // a 1024-byte one.
                    val data = buffer.copyOf(length)
                    XLog.tag("bluetooth_tag").i("classic收到数据 <= ${ByteUtils.toHexString(data)}")
                    EventBus.getDefault().post(ClassBluetoothMsgEvent(data))
                }
            } catch (e: Exception) {
                XLog.tag(TAG).e("classic connect/read error: ${e.message}")
                // If connect failed, newSocket never became socket, so disconnect would not close
                // it; it is closed here instead. A socket that did become current is left for
                // disconnect to close.
                if (newSocket != null && newSocket !== socket) {
                    try {
                        newSocket.close()
                    } catch (ce: Exception) {
                        Log.w(TAG, "close socket error: ${ce.message}")
                    }
                }
            }
            // 读取结束: 连接已断开
            if (seq == connectSeq && connectionState != BluetoothProfile.STATE_DISCONNECTED) {
                // Reached after end of stream or an error. Only the newest connect acts, and only
                // if nothing has already marked the link disconnected. So an explicit disconnect()
                // or a newer connectDevice ends the loop silently, while a drop from the device
                // side posts 602 once.
                disconnect()
                EventBus.getDefault().post(BluetoothConnectEvent(602, device))
            }
        }
    }

    override fun disconnect() {
        // The state is set before closing, so a read loop that fails because of this close sees
        // the link as disconnected.
        connectionState = BluetoothProfile.STATE_DISCONNECTED
        try {
            // Close errors are only logged. socket is nulled either way, so later writeBytes calls
            // stop finding a stream.
            socket?.close()
        } catch (e: Exception) {
            Log.w(TAG, "close socket error: ${e.message}")
        }
        socket = null
    }

    //复位设备
    override fun sendData() {
        writeBytes(BTMobileProCmd.buildResetFrame(1))
    }

    fun writeBytes(bytes: ByteArray) {
        // The stream is taken on the caller's thread and captured by the coroutine. With no
        // socket, the bytes are dropped after a log line.
        val output = socket?.outputStream
        if (output == null) {
            Log.e(TAG, "send msg error: 请连接蓝牙")
            return
        }
        // Write errors are only logged. The caller gets no result, and the connection state does
        // not change.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                output.write(bytes)
                output.flush()
                XLog.tag("bluetooth_tag").i("classic发送数据 => ${ByteUtils.toHexString(bytes)}")
            } catch (e: Exception) {
                XLog.tag(TAG).e("classic write error: ${e.message}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSendStatus(event: CBQueryCanSendCmdStatus) {
        // Answers at once with the current flag as a new event.
        EventBus.getDefault().post(CBGetCanSendCmdStatus(canSendCmd))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(message: SendMsgEvent) {
        val command = message.bytes
        // The command is written even when canSendCmd is already false.
        writeBytes(command)
        // 指令0x0D发送后 11秒内不允许发送指令
        if (command.size > 6 && command[6] == 0xD.toByte()) {
            // Byte 6 is read only when the frame has at least seven bytes, so a 6-byte frame never
            // clears the flag. CoreEnableTask gets this service and runs on the main thread after
            // 11000 ms.
            canSendCmd = false
            handler.postDelayed(CoreEnableTask(this), 11000)
        }
    }
}
