/*
 * Runs a cranking test by reading Bluetooth frames that arrive through EventBus and publishing the
 * outcome as LiveData. reportLiveData receives a finished test, and tipLiveData receives errors
 * and timeouts. Registering in init and unregistering in onCleared tie the subscription to the
 * view model's life. receiveMsg branches on the application's bluetoothType: type 2 reads a
 * one-byte command at index 6, and any other type reads a two-byte command at indices 6 and 7. In
 * both paths a frame that passes its check is acknowledged with setMsgFlag(0) and a failing one
 * stops processing; the non-2 path also posts an error tip and ends the job.
 */
package com.dorritro.module.battery.activity.cranking

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.bean.event.BluetoothRespEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.bean.CrankingBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.ByteUtils
import com.dorritro.module.battery.bean.BatteryTestTip
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CrankingViewModel : BaseViewModel() {

    /**
     * Receives one ReportEntity for each successful type-2 final frame; failed final frames post
     * nothing here.
     */
    val reportLiveData = MutableLiveData<ReportEntity>()
    val tipLiveData = MutableLiveData<BatteryTestTip>()
    val voltageLiveData = MutableLiveData<Float>()

    /**
     * Filled in place by the final frame of the non-2 path, so each such frame overwrites its
     * fields.
     */
    val crankingBean: CrankingBean
    /**
     * Checked first by receiveMsg; while it is false every frame is dropped.
     */
    var isReceiving = true
    /**
     * Gets one voltage for each command-4 frame in the type-2 path; nothing in this class clears
     * it.
     */
    var voltageList : ArrayList<Float> = arrayListOf()

    init {
        EventBus.getDefault().register(this)
        crankingBean = CrankingBean()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothRespCmd(event: BluetoothRespEvent) {
        // Action 1 is handled as a timeout: post tip 1003, send BluetoothReqEvent(1) back on the
        // bus, then cancel the running job. Any other action is ignored.
        when (event.action) {
            1 -> {
                tipLiveData.postValue(BatteryTestTip(1003, "还未收到消息,超时发送,测试终止"))
                EventBus.getDefault().post(BluetoothReqEvent(1))
                cancelJob()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        event.canSendCmdStatus
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        if (!isReceiving) return

        val frameData = event.msg
        // Read again for every frame, so a change of bluetoothType takes effect on the next
        // message.
        val bluetoothType = BaseApplication.getInstance().bluetoothType

        if (bluetoothType == 2) {
            val allowRunNextIndex: Boolean
            // Commands 1, 2, 3, 5 and 9 pass only if their check accepts the frame, 4 always
            // passes and stores a voltage, 10 is final and returns on its own, and any other
            // command fails.
            when (frameData[6]) {
                1.toByte() -> allowRunNextIndex =
                    BTMobileProCheckCmd.isClampConnectionOk(frameData)

                2.toByte() -> allowRunNextIndex =
                    BTMobileProCheckCmd.isConnectionNormal(frameData)

                3.toByte() -> allowRunNextIndex = BTMobileProCheckCmd.isAckOk(frameData)
                4.toByte() -> {
                    allowRunNextIndex = true
                    val voltage = BTMobileProCheckCmd.parseVoltage(frameData)
                    Log.w("123","测试读取电压:$voltage")
                    voltageList.add(voltage)
                }
                5.toByte() -> allowRunNextIndex = BTMobileProCheckCmd.isCmd5Ok(frameData)
                9.toByte() -> allowRunNextIndex =
                    BTMobileProCheckCmd.isStartTestResponse(frameData)

                10.toByte() -> { // 起动系统测试完成
                    var isStartSucceed = false
                    var startVol = 0f
                    var startTime = 0
                    var huatingVol = 0.toByte()
                    var isWarmStart = false
                    // The flag is reset at the start because this branch returns before the shared
                    // setMsgFlag(0) further down.
                    setMsgFlag(0)
                    val canReceiveFrame = BTMobileProCheckCmd.isChecksumValid(frameData)
                    // Accepted only with a valid checksum, exactly 18 bytes and the fixed bytes at
                    // indices 2 to 6; otherwise isStartSucceed stays false and nothing is posted.
                    if (canReceiveFrame && frameData.size == 18
                        && frameData[2] == 0x00.toByte()
                        && frameData[3] == 0x10.toByte()
                        && frameData[4] == 0xff.toByte()
                        && frameData[5] == 0xef.toByte()
                        && frameData[6] == 0x0a.toByte()
                    ) {
                        val isSuccess = frameData[7]
                        huatingVol = frameData[8]
                        val data9 = frameData[9]
                        val data10 = frameData[10]
                        val data11 = frameData[11]
                        val data12 = frameData[12]
                        val data13 = frameData[13]
                        val data14 = frameData[14]
                        val data15 = frameData[15]
                        val data16 = frameData[16]
                        // Byte 7 equal to 0 means success; any other value is only logged.
                        if (isSuccess == 0.toByte()) {
                            isStartSucceed = true
                            // voltage and time are sent as decimal digits
                            val startVolValue = data12 * 0.01 + (data11 * 0.1 + (data9 * 10 + data10))
                            startVol = startVolValue.toFloat()
                            // Bytes 13 to 16 give thousands down to units, so digits 0, 9, 5, 0
                            // give 950.
                            startTime = data15 * 10 + (data14 * 100 + data13 * 1000) + data16
                            // Byte 8 equal to 1 marks a warm start, which raises cranking_min_vol
                            // from 8 to 13 below.
                            isWarmStart =
                                huatingVol == 1.toByte()
                            Log.i("cmd", "起动系统测试结果读取成功,启动电压: $startVolValue, 启动时间: $startTime, 启动结论: $huatingVol")
                            XLog.e("起动系统测试结果读取成功,启动电压: $startVolValue, 启动时间: $startTime, 启动结论: $huatingVol")
                        } else {
                            Log.i("cmd", "起动失败")
                        }
                    }
                    if (isStartSucceed) {
                        val cranking = ReportEntity()
                        cranking.cranking_vol = startVol

                        // Times below 810 are raised to 810, so 500 becomes 810 while 950 is kept.
                        if (startTime < 810) {
                            startTime = 810
                        }
                        cranking.cranking_time = startTime
                        cranking.cranking_min_vol = if (isWarmStart) 13f else 8f

                        // Below 9.6 gives status 1, from 9.6 up to but not including 10.7 gives 2,
                        // and anything higher gives 3; so 9.0 gives 1, 10.0 gives 2 and 12.53
                        // gives 3.
                        var tempStatus = 3
                        if (cranking.cranking_vol < 9.6f) {
                            tempStatus = 1
                        } else if (cranking.cranking_vol >= 9.6f && cranking.cranking_vol < 10.7f) {
                            tempStatus = 2
                        }
                        cranking.cranking_test_status = tempStatus

                        reportLiveData.postValue(cranking)
                    }
                    // Returns whether or not the frame was valid, so the shared check below never
                    // handles command 10.
                    return
                }
                else -> {
                    allowRunNextIndex = false
                }
            }
            // A failed check only logs and returns: no tip is posted and the flag is not reset,
            // unlike the non-2 path.
            if (!allowRunNextIndex) {
                Log.w("123", "测试异常，终止执行")
                return
            }
            setMsgFlag(0)
        } else {
            // Frames need at least 8 bytes here; pairs other than fe 02, fe 03 and de 03 skip the
            // if and are ignored without resetting the flag.
            val typeCmd = byteArrayOf(frameData[6], frameData[7])
            if (typeCmd.contentEquals(
                    byteArrayOf(
                        0xfe.toByte(),
                        0x02.toByte()
                    )
                ) || typeCmd.contentEquals(
                    byteArrayOf(
                        0xfe.toByte(),
                        0x03.toByte()
                    )
                ) || typeCmd.contentEquals(
                    byteArrayOf(
                        0xde.toByte(),
                        0x03.toByte()
                    )
                )
            ) {
                val allowRunNextIndex: Boolean
                // The pair is matched by its hex string because a when on arrays would compare
                // them by identity.
                val typeKey = with(ByteUtils) { typeCmd.toHexString() }
                allowRunNextIndex = with(ByteUtils) {
                    when (typeKey) {
                        byteArrayOf(0xfe.toByte(), 0x02.toByte()).toHexString() -> {
                            BTMobileCoreCheckCmd.isClampConnectionGood(frameData)
                        }
                        byteArrayOf(0xfe.toByte(), 0x03.toByte()).toHexString() -> {
                            // The parsed voltage is not kept, and the frame always passes.
                            BTMobileCoreCheckCmd.parseVoltage(frameData)
                            true
                        }
                        byteArrayOf(0xde.toByte(), 0x03.toByte()).toHexString() -> {
                            val ireport = crankingBean
                            // Accepted only with a valid checksum and exactly 16 bytes; byte 8 is
                            // the status and is also stored as type.
                            if (BTMobileCoreCheckCmd.isChecksumValid(frameData) && frameData.size == 16
                                && frameData[6] == 0xde.toByte() && frameData[7] == 0x03.toByte()
                            ) {
                                // big-endian unsigned values
                                val startVolTemp = frameData.copyOfRange(9, 11)
                                // Bytes 9 and 10 form an unsigned big-endian value in hundredths,
                                // so 0x04 0xE2 is 1250, stored as 12.5.
                                var startVol = 0
                                for (i in startVolTemp.indices) {
                                    startVol += startVolTemp[i].toInt()
                                        .and(0xff) shl ((startVolTemp.size - i - 1) * 8)
                                }
                                ireport.crankingVol = startVol / 100f

                                // Bytes 11 to 14 form the time in the same way, so 00 00 03 B6
                                // gives 950.
                                val startTimeTemp = frameData.copyOfRange(11, 15)
                                var startTime = 0
                                for (i in startTimeTemp.indices) {
                                    startTime += startTimeTemp[i].toInt()
                                        .and(0xff) shl ((startTimeTemp.size - i - 1) * 8)
                                }
                                ireport.crankingTime = startTime

                                ireport.type = frameData[8].toInt()

                                // Only status 0 passes, and the bean keeps the parsed figures
                                // either way.
                                if (frameData[8] == 0.toByte()) {
                                    Log.i(
                                        "cmd",
                                        "启动成功 startVol:${ireport.crankingVol}, startTime:${ireport.crankingTime}"
                                    )
                                    true
                                } else {
                                    Log.w(
                                        "cmd",
                                        "启动失败${frameData[8]} vol:${ireport.crankingVol}, time:${ireport.crankingTime}"
                                    )
                                    false
                                }
                            } else {
                                Log.w("cmd", "启动失败:${frameData[8]}")
                                false
                            }
                        }
                        else -> false
                    }
                }

                // Any failure ends the test: log the pair with CoreErrorStatus's message, post a
                // tip, send BluetoothReqEvent(1) and cancel the job.
                if (!allowRunNextIndex) {
                    val typeCmd = with(ByteUtils) { byteArrayOf(frameData[6], frameData[7]).toHexString(" ") }
                    val errorBean = CoreErrorStatus()
                    val errorText = errorBean.getErrorMessageFromFrame(frameData)
                    XLog.e("测试异常，终止执行 typeCmd:[$typeCmd], errorStatus:${frameData[8]}, $errorText")
                    // Status byte 0x0a maps to 4004, and every other status maps to 4005.
                    var errorCode = 4005
                    if (frameData[8] == 0x0a.toByte()){
                        errorCode = 4004
                    }
                    tipLiveData.postValue(BatteryTestTip(errorCode, errorText))
                    EventBus.getDefault().post(BluetoothReqEvent(1))
                    cancelJob()
                    return
                }
                // Reached only for an accepted frame.
                setMsgFlag(0)
            }
        }
    }
}
