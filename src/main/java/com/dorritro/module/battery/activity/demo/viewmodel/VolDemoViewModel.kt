/*
 * Runs a voltage-sampling demo through EventBus. coreStartVol first posts CBQueryCanSendCmdStatus
 * every 300 ms until getCanSendCmd reports that commands may be sent. It then sends a clamp check
 * and count read-voltage commands spaced sampleTime apart, and after a further second publishes
 * how many voltage replies came back. Replies arrive in receiveMsg on the main thread, and bytes
 * 6–7 of each frame pick the handler. A failed reply or a timeout event posts BluetoothReqEvent(1)
 * and cancels the running job. The instance registers with EventBus on creation and unregisters in
 * onCleared.
 */
package com.dorritro.module.battery.activity.demo.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.bean.event.BluetoothRespEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.utils.ByteUtils
import com.dorritro.module.battery.bean.BatteryTestTip

import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import kotlin.coroutines.coroutineContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VolDemoViewModel : ViewModel() {

    // 串口线是否收到数据的告知
    private var receiving = true

    private var responseLatch = CountDownLatch(0)
    private var sampleCount: Int = 0
    val sampleIndexLiveData = MutableLiveData<Int>()
    private var canSendCmd = false
    private var msgTask: Job? = null
    val tipLiveData = MutableLiveData<BatteryTestTip>()
    val voltageLiveData = MutableLiveData<Float>() // 存储电压转换后的值
    val countLiveData = MutableLiveData<Int>()

    init {
        EventBus.getDefault().register(this)
    }

    companion object {
        /**
         * Posts the frame for the Bluetooth layer to send and arms a fresh latch of 1, which
         * receiveMsg counts down on a good reply.
         */
        fun sendCmd(model: VolDemoViewModel, buffer: ByteArray, sampleTime: Long, times: Int) {
            Log.w("123", "发送指令:${with(ByteUtils) { buffer.toHexString() }}")
            EventBus.getDefault().post(SendMsgEvent(buffer))
            model.responseLatch = CountDownLatch(1)
        }
    }

    suspend fun coreStartVol(count: Int, sampleTime: Long) {
        // Keeps the caller's Job so that cancelJob, called from event handlers, can stop this loop
        // even during a delay.
        msgTask = coroutineContext[Job]
        // This wait has no time limit; it ends only when canSendCmd turns true or the job is
        // cancelled.
        while (true) {
            if (canSendCmd) {
                break
            } else {
                EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                delay(300)
            }
        }

        sendCmd(this, BTMobileCoreCmd.buildClampCheckCmd(), 0, 2) //发送夹子接触良好指令

        delay(1000)
        // Reset after the clamp check, so sampleIndexLiveData counts only the voltage replies of
        // this run.
        sampleCount = 0
        for (i in 0 until count) {
            val cmd = BTMobileCoreCmd.buildReadVoltageCmd()
            sendCmd(this, cmd, 0, 2) //发送读电压命令
            // Reports commands sent, not replies received; with a count of 5 it goes from 1 to 5.
            countLiveData.value = i + 1
            delay(sampleTime)
        }
        // The extra second gives the last replies time to arrive before sampleCount is published.
        delay(1000)
        sampleIndexLiveData.value = sampleCount
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothRespCmd(bluetoothRespEvent: BluetoothRespEvent) {
        // Action 1 is handled as a timeout that ends the test.
        if (bluetoothRespEvent.action == 1) {
            tipLiveData.value =
                BatteryTestTip(1003, "还未收到消息,超时发送,测试终止")
            EventBus.getDefault().post(BluetoothReqEvent(1))
            cancelJob()
        }
    }

    /**
     * Cancels only a job that is still active and then drops the reference, so a second call does
     * nothing.
     */
    fun cancelJob() {
        msgTask?.let {
            if (it.isActive) {
                it.cancel()
                msgTask = null
                Log.i("123", " msgTask.cancel()")

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(canSendCmdEvent: CBGetCanSendCmdStatus) {
        canSendCmd = canSendCmdEvent.canSendCmdStatus
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(classBluetoothMsgEvent: ClassBluetoothMsgEvent) {
        if (!receiving) {
            return
        }

        val dataBuf = classBluetoothMsgEvent.msg //获取串口线收到的数据

        // Bytes 6 and 7 carry the frame type; a frame shorter than 8 bytes throws here.
        val typeCmd = ByteArray(2)
        typeCmd[0] = dataBuf[6]
        typeCmd[1] = dataBuf[7]

        if (typeCmd.contentEquals(byteArrayOf(0xfe.toByte(), 0x02)) || typeCmd.contentEquals(
                byteArrayOf(0xfe.toByte(), 0x03)
            )
        ) {
            val typeCmdHex = with(ByteUtils) { typeCmd.toHexString() }
            // Both sides are hex strings, so matching is by content, not by array identity.
            val success = when (typeCmdHex) {


                //FE 02 夹钳连接状态指令
                with(ByteUtils) { byteArrayOf(0xfe.toByte(), 0x02).toHexString() } -> {
                    BTMobileCoreCheckCmd.isClampConnectionGood(dataBuf)
                }


                // FE 03
                //读取电压指令
                with(ByteUtils) { byteArrayOf(0xfe.toByte(), 0x03).toHexString() } -> {
                    val vol: Float = BTMobileCoreCheckCmd.parseVoltage(dataBuf)

                    sampleCount++
                    voltageLiveData.value = vol
                    true
                }

                else -> false
            }
            // For FE 02, a bad clamp contact takes the failure branch just as a failed reply does.
            if (success) { //返回值正常
                responseLatch.countDown()
            } else { //消息返回失败，终止后续执行
                val type = with(ByteUtils) { byteArrayOf(dataBuf[6], dataBuf[7]).toHexString() }
                val error = CoreErrorStatus().getErrorMessageFromFrame(dataBuf)
                // Byte 8 is logged as the error status beside the message decoded from the frame.
                XLog.e("测试异常，终止执行 typeCmd:[${type}], errorStatus:${dataBuf[8].toInt()}, $error")
                EventBus.getDefault().post(BluetoothReqEvent(1))
                cancelJob()

                tipLiveData.value = BatteryTestTip(1002, error)
            }
        }
    }


}
