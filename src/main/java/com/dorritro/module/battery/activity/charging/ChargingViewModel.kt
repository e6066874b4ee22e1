/*
 * Runs a vehicle charging-system test over Bluetooth by sending command frames through EventBus
 * and parsing the reply frames that come back as ClassBluetoothMsgEvent. Each public start method
 * launches a coroutine that posts frames through sendCmd, and receiveMsg checks every reply,
 * stores the measured values in chargingBean or posts them straight to LiveData, and marks the
 * message as answered. A bluetoothType of 2 selects the classic protocol, which has a one-byte
 * command code at index 6; any other value selects the core protocol, which has two command bytes
 * at indexes 6 and 7. For the core protocol the steps must run in order (startCoreFirstTest,
 * startCoreSecondTest, then startCoreTest), because the report built in the last step reads ripple
 * and no-load values that receiveMsg stored during the earlier replies.
 */
package com.dorritro.module.battery.activity.charging

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.bean.event.BluetoothRespEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCmd
import com.dorritro.btmobile.lib.bluetooth.classic.bean.ChargingBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.utils.TypeConversion
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.http.repository.BatteryRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.ReportRepository
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import com.dorritro.module.battery.bean.BatteryTestTip

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargingViewModel: BaseViewModel() {

    /**
     * Because testStage sits in the companion object, every instance of this view model shares it;
     * receiveMsg forwards live voltage readings only while it is 1.
     */
    companion object {
        /** 当前测试阶段：1 为实时读电压阶段 */
        var testStage = 0
    }

    /**
     * getCanSendCmd sets this flag from CBGetCanSendCmdStatus events, and the wait loops poll it;
     * nothing here resets it to false, so later waits pass at once.
     */
    private var canSendCmd = false
    val batteryRepository = BatteryRepository()
    val reportRepository = ReportRepository()
    /** 测试报告数据 */
    val reportLiveData = MutableLiveData<ReportEntity>()

    /** 提示显示 */
    val tipLiveData = MutableLiveData<BatteryTestTip>()

    /** 实时电压值 */
    val voltageLiveData = MutableLiveData<Float>()

    /** 经典版电压值暂存明细 */
    private var voltages = ArrayList<Float>()

    /** 充电系统测试数据 */
    private val chargingBean = ChargingBean()

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 接收消息是否可用
     */
    private var receiveEnabled: Boolean = true

    /**
     * 当发送蓝牙消息不成功时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothRespCmd(respEvent: BluetoothRespEvent) {
        // Only action 1 is handled: it shows tip 1003, posts BluetoothReqEvent(1) and cancels the
        // running message job; other actions are ignored.
        if (respEvent.action == 1) {
            tipLiveData.postValue(BatteryTestTip(1003, "还未收到消息,超时发送,测试终止"))
            EventBus.getDefault().post(BluetoothReqEvent(1))
            //停止一切发送消息
            cancelJob()
        }
    }

    /** 开始充电读电压 */
    fun startCoreReadVolTest() {
        receiveEnabled = true            //打开接收消息总闸
        EventBus.getDefault().post(BluetoothReqEvent(1))
        // For any bluetoothType other than 3, this method only sets receiveEnabled and posts
        // BluetoothReqEvent(1).
        if (BaseApplication.getInstance().bluetoothType == 3) {  // 核心版蓝牙
            XLog.e("开始充电测试准备")
            testStage = 1
            // The job runs on the IO dispatcher and is handed to setMsgTask; every 300 ms it posts
            // a status query until getCanSendCmd sets canSendCmd to true.
            setMsgTask(viewModelScope.launch(Dispatchers.IO) {
                while (!canSendCmd) {   //等待可以发送消息返回结果
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300)
                }
                sendCmd(BTMobileCoreCmd.buildClampCheckCmd(), 5000)  // 发送检测钳是否连接指令给设备
                awaitDelay()
                // This loop has no exit of its own and ends only when the coroutine is cancelled,
                // for example by cancelJob or when viewModelScope is cancelled on clear; each
                // round waits at least 550 ms (50 ms in sendCmd plus 500 ms) before awaitDelay.
                while (true){  //循环发送读电压指令
                    sendCmd(BTMobileCoreCmd.buildReadVoltageCmd()) //实时读取电压值
                    Log.w("","")
                    delay(500)
                    awaitDelay()
                }
            })
        }
    }

    /**
     * 获取蓝牙是否可以发送消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(cbGetCanSendCmdStatus: CBGetCanSendCmdStatus) {
        Log.w("123","查询可发送结果")
        canSendCmd = cbGetCanSendCmdStatus.canSendCmdStatus
    }

    /** 发送消息 */
    private suspend fun sendCmd(cmd: ByteArray, awaitTime: Long = 5000) {
        // The flag is set before the frame is posted; receiveMsg calls setMsgFlag(0) when it
        // accepts the reply, and awaitTime goes along in SendMsgEvent (5000 ms unless the caller
        // passes another value).
        setMsgFlag(1)
        EventBus.getDefault().post(SendMsgEvent(cmd, awaitTime))
        delay(50)
    }

    /** 充电系统测试第一步：检测钳连接与纹波测试 */
    fun startCoreFirstTest() {
        receiveEnabled = true            //打开接收消息总闸
        // This cancels any running job first, which stops the endless voltage loop, and it resets
        // testStage to 0 so that late voltage replies no longer update voltageLiveData.
        cancelJob()
        XLog.e("开始充电测试准备")
        testStage = 0
        setMsgTask(viewModelScope.launch(Dispatchers.IO) {
            // Unlike the read-voltage and classic first steps, this step does not wait for
            // canSendCmd before sending.
            sendCmd(BTMobileCoreCmd.buildClampCheckCmd())  // 发送检测钳是否连接指令给设备
            awaitDelay()
            sendCmd(BTMobileCoreCmd.buildFrame(byteArrayOf(-34,5), byteArrayOf()))  // 纹波指令 0xDE 0x05
            awaitDelay()
            delay(500)
            // Tip 2001 is posted once awaitDelay returns and 500 ms pass; the ripple value itself
            // is written into chargingBean.chargingRipple by receiveMsg.
            tipLiveData.postValue(BatteryTestTip(2001, "纹波测试完成"))
        })
    }

    /** 充电系统测试第二步：空载测试 */
    fun startCoreSecondTest() {
        XLog.e("开始充电-空载测试")
        voltages.clear()
        testStage = 0
        setMsgTask(viewModelScope.launch(Dispatchers.IO) {
            // The no-load step passes a 30000 ms wait instead of the default 5000; the reply
            // handled in receiveMsg stores chargingBean.noLoadVol.
            sendCmd(BTMobileCoreCmd.buildFrame(byteArrayOf(-34,7), byteArrayOf()), 30000)   // 空载指令 NO：0xDE 0x07
            awaitDelay()
            delay(500)
            tipLiveData.postValue(BatteryTestTip(2002, "空载测试完成"))
        })
    }

    /** 充电系统测试第三步：负载测试，生成报告 */
    fun startCoreTest() {
        XLog.e("开始充电-负载测试")
        // chargingBean is not reset here, so the report uses whatever values the earlier steps'
        // replies last stored in it.
        setMsgTask(viewModelScope.launch(Dispatchers.IO) {
            sendCmd(BTMobileCoreCmd.buildFrame(byteArrayOf(-34,6), byteArrayOf()),30000)    // 负载指令 NO：0xDE 0x06
            awaitDelay()
            XLog.e("")
            delay(500)
            // The loaded voltage is capped at the no-load voltage; for example, no-load 13.40 and
            // loaded 13.55 leave loaded at 13.40.
            if (chargingBean.loadedVol > chargingBean.noLoadVol) {
                chargingBean.loadedVol = chargingBean.noLoadVol
            }
            val chargingEntity =  ReportEntity().apply {
                charging_ripple = chargingBean.chargingRipple
                charging_loaded_vol = chargingBean.loadedVol
                charging_noLoad_vol = chargingBean.noLoadVol
                // A no-load value below 18 is graded with the 12.8/13.2/15 cut-offs and any other
                // value with 25.6/27/30; for example, 13.40 gives status 3 and 26.0 gives status
                // 2.
                charging_test_status = if (chargingBean.noLoadVol < 18f) {
                    if (chargingBean.noLoadVol < 12.8f){1} else if (chargingBean.noLoadVol < 13.2f) {2} else if (chargingBean.noLoadVol < 15f){3} else {4}
                } else {
                    if (chargingBean.noLoadVol < 25.6f){1} else if (chargingBean.noLoadVol < 27f) {2} else if (chargingBean.noLoadVol < 30f){3} else {4}
                }
                // Fixed at 3, the same value startCoreReadVolTest checks for bluetoothType.
                device_type = 3
            }

            // postValue is used because this runs on the IO dispatcher; BluetoothReqEvent(1)
            // follows the report, as it also does on the failure paths.
            reportLiveData.postValue(chargingEntity)
            EventBus.getDefault().post(BluetoothReqEvent(1))

        })
    }

    /**
     * 经典版第一步
     */
    fun startClassicFirstTest() {
        receiveEnabled = true            //打开接收消息总闸
        BaseApplication.getInstance()
        Log.w("123","经典蓝牙开始测试准备")
        // With no dispatcher given, the coroutine runs on viewModelScope's default main
        // dispatcher; it polls canSendCmd and then sends one frame with an empty payload.
        setMsgTask(viewModelScope.launch {
            while (!canSendCmd) {   //等待可以发送消息返回结果
                EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                delay(300)
            }
            sendCmd(BTMobileProCmd.buildFrame(byteArrayOf()), 5000)
            awaitDelay()
        })
    }

    /** 经典版第二步 */
    fun startClassicTest() {
        BaseApplication.getInstance()
        Log.w("123","经典蓝牙开始充电测试")
        voltages.clear()
        setMsgTask(viewModelScope.launch {
            // The classic second step waits 3 s, sends, waits for the answer, pauses 6 s and sends
            // again; the results come back through the 0x0C branch of receiveMsg.
            delay(3000)    //前三秒什么都不干
            sendCmd(BTMobileProCmd.buildFrame(byteArrayOf()))
            awaitDelay()
            delay(6000)
            sendCmd(BTMobileProCmd.buildFrame(byteArrayOf()))
            awaitDelay()
            Log.w("123","")
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Once unregistered, no further replies reach this instance; the framework cancels
        // viewModelScope on clear, which also ends the endless voltage loop.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(receiveMsgEvent: ClassBluetoothMsgEvent) {
        // receiveEnabled starts as true and is only ever set to true in this code.
        if (receiveEnabled.not()) { //开关未打开，不处理消息
            return
        }
        val data = receiveMsgEvent.msg
        if (BaseApplication.getInstance().bluetoothType == 2) {
            //经典蓝牙版
            val cmdCode:Int = data[6].toInt()    /** 命令字节 */
            Log.w("123","$cmdCode")
            val isOk = when(cmdCode) {
                0x01 -> BTMobileProCheckCmd.isClampConnectionOk(data)
                // The "next step" tip 2001 is posted only when the connection check passes.
                0x02 -> BTMobileProCheckCmd.isConnectionNormal(data).also {
                    if (it) {
                        tipLiveData.postValue(BatteryTestTip(2001, "开始下一步测试"))
                    }
                }
                0x03 -> BTMobileProCheckCmd.isAckOk(data)
                0x04 -> {
                    val voltage = BTMobileProCheckCmd.parseVoltage(data)
                    Log.w("123","$voltage")
                    // Classic voltage readings are only collected in voltages and are not posted
                    // to voltageLiveData.
                    voltages.add(voltage)
                    true
                }
                0x05 -> BTMobileProCheckCmd.isCmd5Ok(data)
                0x09 -> BTMobileProCheckCmd.isStartTestResponse(data)
                // A 0x0B frame is accepted only when it is exactly 9 bytes long, has a valid
                // checksum and matches every fixed byte at indexes 2 to 7.
                0x0B -> {
                    //充电系统测试指令发送成功返回
                    if (!BTMobileProCheckCmd.isChecksumValid(data) || data.size != 9 ||
                            data[2].toInt() != 0 || data[3].toInt() != 6 || data[4].toInt() != -1 ||
                            data[5].toInt() != -7 || data[6].toInt() != 0x0B || data[7].toInt() != 0x00) {
                        false
                    } else {
                        Log.i("cmd","充电系统测试指令发送成功")
                        true
                    }
                }
                // Each field in a 0x0C frame is a single decimal digit per byte; for example,
                // bytes 9 to 12 of 1,3,8,5 give 10+3+0.8+0.05 = 13.85, and bytes 17 to 20 of
                // 0,1,2,0 give a ripple of 120.
                0x0C -> {
                    //充电系统测试数据返回
                    var noLoadVol = 0f
                    var ripple = 0f
                    var loadedVol = 0f
                    val isDataOk = when {
                        !BTMobileProCheckCmd.isChecksumValid(data) || data.size != 22 -> {
                            Log.i("cmd","${BTMobileProCheckCmd.isChecksumValid(data)}${data.size}")
                            Log.w("cmd","data: ${TypeConversion.bytesToHex(data)}")
                            false
                        }
                        data[2].toInt() != 0 || data[3].toInt() != 20 || data[4].toInt() != -1 ||
                                data[5].toInt() != -21 || data[6].toInt() != 12 || data[7].toInt() != 0 -> false
                        else -> {
                            Log.i("cmd","")
                            noLoadVol = (data[9] * 10 + data[10] * 1 + data[11] * 0.1 + data[12] * 0.01).toFloat()
                            ripple = (data[17] * 1000 + data[18] * 100 + data[19] * 10 + data[20] * 1).toFloat()
                            loadedVol = (data[13] * 10 + data[14] * 1 + data[15] * 0.1 + data[16] * 0.01).toFloat()
                            true
                        }
                    }
                    //启机电压不应该比空载电压高
                    loadedVol = if (loadedVol > noLoadVol) {
                        noLoadVol
                    } else {
                        loadedVol
                    }
                    val chargingEntity = ReportEntity().apply {
                        charging_ripple = ripple
                        charging_loaded_vol = loadedVol
                        charging_noLoad_vol = noLoadVol
                        // Only the lower cut-off scale is used here; for example, 13.85 gives
                        // status 3.
                        charging_test_status = if (noLoadVol < 12.8f){1} else if (noLoadVol < 13.2f) {2} else if (noLoadVol < 15f){3} else {4}
                    }
                    if (isDataOk) reportLiveData.postValue(chargingEntity)
                    isDataOk
                }
                else -> false
            }
            // A rejected classic frame is only logged: the message flag stays set and nothing is
            // cancelled, unlike the core branch.
            if (isOk.not()) {
                Log.w("123","")
            } else {
                setMsgFlag(0)
            }
        } else {  //核心功能蓝牙通讯协议解析
            // The core protocol carries a two-byte command code at indexes 6 and 7.
            val cmdCode = byteArrayOf(data[6], data[7])
            // Only the five listed codes are processed; frames with any other code are dropped
            // without touching the message flag or the job.
            if (cmdCode.toHexString() != byteArrayOf(-35, 3).toHexString() &&
                    (cmdCode.contentEquals(byteArrayOf(-2, 2)) || cmdCode.contentEquals(byteArrayOf(-2, 3)) ||
                            cmdCode.contentEquals(byteArrayOf(-34, 5)) || cmdCode.contentEquals(byteArrayOf(-34, 6)) ||
                            cmdCode.contentEquals(byteArrayOf(-34, 7)))) {
                val isOk = when(cmdCode.toHexString()) {
                    byteArrayOf(-2, 2).toHexString() -> BTMobileCoreCheckCmd.isClampConnectionGood(data)           // 检测钳是否连接
                    byteArrayOf(-2, 3).toHexString() -> {    // 读取电压
                        val voltage = BTMobileCoreCheckCmd.parseVoltage(data)
                        // A voltage reading is always accepted, but it reaches voltageLiveData
                        // only while testStage is 1.
                        if (testStage == 1) {
                            voltageLiveData.postValue(voltage)   //实时电压
                        }
                        true
                    }
                    byteArrayOf(-34, 5).toHexString() -> {        // 纹波
                        when {
                            !BTMobileCoreCheckCmd.isChecksumValid(data) -> false
                            data[6].toInt() != -34 || data[7].toInt() != 0x05 -> false
                            // Status byte 8 must be 0; bytes 9 and 10 form an unsigned big-endian
                            // value used without scaling, so 0x01,0x2C gives a ripple of 300.
                            data[8].toInt() == 0x00 -> {
                                val data2 = byteArrayOf(data[9], data[10])
                                chargingBean.chargingRipple = (((data2[0].toInt() and 0xFF) shl 8) + (data2[1].toInt() and 0xFF)).toFloat()
                                Log.i("cmd", "${chargingBean.chargingRipple}")
                                true
                            }
                            else -> {
                                Log.w("cmd", "${data[8]}")
                                false
                            }
                        }
                    }
                    byteArrayOf(-34, 6).toHexString() -> {    //负载电压
                        // 两字节大端数值，单位 0.01
                        when {
                            !BTMobileCoreCheckCmd.isChecksumValid(data) -> false
                            data[6].toInt() != -34 || data[7].toInt() != 0x06 -> false
                            data[8].toInt() == 0x00 -> {
                                val data2 = byteArrayOf(data[9], data[10])
                                // Masking each byte with 0xFF keeps values above 0x7F positive;
                                // for example, 0x05,0x3C gives 1340/100 = 13.40.
                                chargingBean.loadedVol = (((data2[0].toInt() and 0xFF) shl 8) + (data2[1].toInt() and 0xFF))/100f
                                Log.i("cmd", "负载测试成功 loadedVol:${chargingBean.loadedVol}")
                                true
                            }
                            else -> {
                                Log.w("cmd", "${data[8]}")
                                false
                            }
                        }
                    }
                    byteArrayOf(-34, 7).toHexString() -> {        //空载电压
                        // 两字节大端数值，单位 0.01
                        when {
                            !BTMobileCoreCheckCmd.isChecksumValid(data) -> false
                            data[6].toInt() != -34 || data[7].toInt() != 0x07 -> false
                            data[8].toInt() == 0x00 -> {
                                val data2 = byteArrayOf(data[9], data[10])
                                chargingBean.noLoadVol = (((data2[0].toInt() and 0xFF) shl 8) + (data2[1].toInt() and 0xFF))/100f
                                Log.i("cmd", "${chargingBean.noLoadVol}")
                                true
                            }
                            else -> {
                                Log.w("cmd", "${data[8]}")
                                false
                            }
                        }
                    }
                    else -> false
                }
                // On failure, the error text comes from CoreErrorStatus, tip 4003 is shown,
                // sending is stopped and the job is cancelled; the early return skips
                // setMsgFlag(0).
                if (isOk.not()) {
                    val cmd = byteArrayOf(data[6], data[7]).toHexString(" ")
                    val error: String = CoreErrorStatus().getErrorMessageFromFrame(data)
                    XLog.e("$cmd], errorStatus:${data[8]}, $error")
                    tipLiveData.postValue(BatteryTestTip(4003, error))
                    //停止一切发送消息
                    EventBus.getDefault().post(BluetoothReqEvent(1))
                    cancelJob()
                    return
                }
                // An accepted core reply clears the flag that sendCmd set.
                setMsgFlag(0)
            }
        }
    }
}
