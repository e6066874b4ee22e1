/*
 * Runs a battery test and a live voltage readout over Bluetooth, picking one of two command sets
 * from BaseApplication.instance.bluetoothType: 2 selects the BTMobileProCmd set and any other
 * value selects the BTMobileCoreCmd set. startTest and startVoltage launch IO coroutines that post
 * command frames through EventBus with sendAndWait. Replies arrive in receiveMsg on the main
 * thread, which fills the shared batteryBean, forwards voltages and calls setMsgFlag(0) when its
 * checks accept a frame. After the last command, startTest turns batteryBean into a ReportEntity
 * and publishes it on reportData, while errors and timeouts go out on tipData. The instance
 * registers with EventBus at construction and unregisters in onCleared.
 */
package com.dorritro.module.battery.activity.battery

import android.text.TextUtils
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
import com.dorritro.btmobile.lib.bluetooth.classic.bean.BatteryBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.http.repository.BatteryRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.ReportRepository
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import com.dorritro.module.battery.R
import com.dorritro.module.battery.bean.BatteryTestTip
import com.dorritro.module.battery.tools.BatteryTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

class BatteryViewModel : BaseViewModel() {

    /**
     * Rated value parsed from the rated argument of startTest; an unparsable or blank string
     * becomes 1.
     */
    private var ratedValue = 0f
    /**
     * Written by getCanSendCmd on the main thread and polled by the startVoltage coroutines on IO,
     * which loop until it turns true.
     */
    private var canSendCmd = false
    /**
     * Battery type from the last startTest call, kept so the classic result code can index
     * BatteryTools.capacityFactors with it.
     */
    private var batteryType = 0

    val batteryRepository = BatteryRepository()
    val reportRepository = ReportRepository()

    /**
     * 报告实体 / 测试结果.
     */
    val reportData = MutableLiveData<ReportEntity>()
    /**
     * Carries user-facing messages; startTest posts code 1002 for a missing selection or a
     * core-protocol error, and bluetoothRespCmd posts 1003 on a timeout.
     */
    val tipData = MutableLiveData<BatteryTestTip>()
    /**
     * Receives a voltage from receiveMsg only while voltageRecording is 1.
     */
    val voltageData = MutableLiveData<Float>()

    /**
     * Checked first in receiveMsg; when false, every incoming frame is ignored. startVoltage sets
     * it to true.
     */
    private var msgEnabled = true

    /** 当前电池标准. */
    var standard: String = ""
    /** 当前电池额定值的选择结果. */
    var ratedShow: String = ""

    /**
     * Single result holder that receiveMsg fills from parse calls and startTest reads after its
     * last command, so both paths share this one object.
     */
    private val batteryBean: BatteryBean = BatteryBean()

    init {
        // Registration must happen before any command is sent so replies reach the @Subscribe
        // methods; onCleared removes it.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothRespCmd(event: BluetoothRespEvent) {
        // Action 1 ends the test: it posts the timeout tip, posts BluetoothReqEvent(1) and cancels
        // the running job through cancelJob.
        if (event.action == 1){
            tipData.postValue(BatteryTestTip(1003, "还未收到消息,超时发送,测试终止"))
            EventBus.getDefault().post(BluetoothReqEvent(1))
            cancelJob()
        }
    }

    private suspend fun sendAndWait(bs: ByteArray, timeout: Long = 5000) {
        // Sets the message flag to 1 before posting the frame; receiveMsg puts it back to 0 when a
        // reply passes its checks.
        setMsgFlag(1)
        EventBus.getDefault().post(SendMsgEvent(bs, timeout))
        // Short pause after posting so the send event is dispatched before the caller moves on to
        // awaitDelay.
        delay(50)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * 开始电池测试.
     */
    fun startTest(standard: String, rated: String, ratedShow: String, batteryType: Int) {
        // Returns early only when all three strings are blank; if any one is set, the test goes
        // ahead.
        if (standard.isBlank() && rated.isBlank() && ratedShow.isBlank()) {
            tipData.postValue(BatteryTestTip(1002, BaseApplication.instance.getString(R.string.battery_start_select_tip)))
            return
        }
        this.batteryType = batteryType
        this.ratedShow = ratedShow
        this.standard = standard
        ratedValue = rated.toFloatOrNull() ?: 1F
        // The classic set runs mode, parameter, data and result-query commands in that order, with
        // awaitDelay after each send.
        if (BaseApplication.instance.bluetoothType == 2) {               //经典蓝牙 电池测试指令组
            XLog.e("电池测试开始")
            // Maps the UI battery type to the classic device code: 1 and 2 become 2, 3 and 4 keep
            // their value, and 0 or any other value becomes 1.
            val classicBatteryType = when (batteryType) {
                        1,2 -> 2
                        3 -> 3
                        4 -> 4
                        else -> 1
                    }
            XLog.e("经典蓝牙 设置参数 batteryType: $classicBatteryType, standardType: $standard ,rated: $ratedValue")
            setMsgTask(viewModelScope.launch(Dispatchers.IO) {
                // Stops voltage replies from reaching voltageData while the test runs.
                voltageRecording = 0

                var bs = BTMobileProCmd.modeCmd(0)
                sendAndWait(bs)

                awaitDelay()
                // 电池测试
                bs = BTMobileProCmd.paramCmd(classicBatteryType, BatteryTools.computeRatedCapacity(standard, ratedValue))
                sendAndWait(bs)

                awaitDelay()
                bs = BTMobileProCmd.dataCmd(byteArrayOf())
                sendAndWait(bs)

                awaitDelay()
                // 延迟 6s 在查询电池信息
                delay(6000)
                bs = BTMobileProCmd.queryResultCmd()
                sendAndWait(bs)

                awaitDelay()
                // 保存结果
                val batteryBean = batteryBean
                val ratedShow = ratedShow
                // Reference CCA for the SOH ratio below, computed the same way as the value sent
                // in the parameter command.
                val ratedCca = BatteryTools.computeRatedCapacity(standard, ratedValue)
                val standardRepair = if(TextUtils.equals("", standard)){
                    1.0f
                } else{
                    // Correction factor looked up by the batteryType stored on the instance,
                    // because the local batteryType argument is not captured here.
                    BatteryTools.capacityFactors[this@BatteryViewModel.batteryType]      //车型修正系数
                }
                var first = (batteryBean.coldCrankingAmps * standardRepair)
                // 按标准名称的哈希值匹配修正
                when (standard.hashCode()) {
                    2142 -> if(TextUtils.equals("", standard)){
                        first /= 0.80f
                    }
                    76139 -> if(TextUtils.equals("", standard)){
                        first /= 0.77f
                    }
                    2217 -> if(TextUtils.equals("", standard)){
                        first /= 1.08f
                    }
                    72359 -> if(TextUtils.equals("", standard)){
                        first /= 1.58f
                    }
                    67689 -> if(TextUtils.equals("", standard)){
                        first /= 1.78f
                    }
                }
                val reportEntity = ReportEntity()
                // Rounds the corrected CCA down to a multiple of 5, for example 537.6 / 5 =
                // 107.52, which becomes 107 and then 535.
                val batteryCca = (first / 5).toInt() * 5
                // Linear SOC over 12.0 to 12.6 V, so 12.3 V gives (0.3 / 0.6) * 100 = 50. The
                // result is clamped to 0..100, so 12.9 V gives 100.
                var battery_soc = ((batteryBean.voltage-12)/0.6*100).toInt()
                if (battery_soc > 100){
                    battery_soc = 100
                }else if (battery_soc < 0){
                    battery_soc = 0
                }
                reportEntity.battery_soc =battery_soc
                // SOH is the squared ratio of measured to rated CCA, so 450 / 500 gives 0.9²,
                // which is 0.81.
                var guanshu = Math.pow((batteryCca.toFloat() / ratedCca).toDouble(), 2.toDouble())
                val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)) //格式化当前值用
                // RoundingMode.DOWN truncates to two decimals, so 0.9025 formats as "0.9" and
                // gives 90 rather than 90.25. The English symbols keep the decimal point parseable
                // by parseFloat in any locale.
                df.setRoundingMode(RoundingMode.DOWN); //保留两位小数,向下舍去
                val dfs: String = df.format(guanshu)                                                    //数据处理后的值
                var xx =  java.lang.Float.parseFloat(dfs) *100

                // roundToInt absorbs float error after the multiplication, such as 0.29f * 100
                // coming out just under 29.
                var bty_soh = xx.roundToInt()
                if (bty_soh > 100){
                    bty_soh = 100
                }else if (bty_soh < 0){
                    bty_soh = 0
                }
                reportEntity.battery_soh = bty_soh
                reportEntity.battery_cca = batteryCca
                reportEntity.battery_vol = batteryBean.voltage
                reportEntity.battery_resistance = batteryBean.resistance
                reportEntity.battery_standard = standard
                // Stored one higher than the index passed to startTest.
                reportEntity.battery_type = batteryType + 1
                if (!TextUtils.equals("", standard) && !TextUtils.equals("", standard)) {
                    reportEntity.battery_capacity = ratedShow
                } else {
                    reportEntity.battery_capacity = "$ratedShow / $ratedCca"
                }

                // Grade from SOH band and voltage: at least 80 gives 1 or 2, 60–79 gives 3 or 4,
                // and 45–59 gives 5 or 6, with the lower number when voltage is at least 12.4 V.
                // 20–44 gives 7 and anything lower gives 8. For example, SOH 70 at 12.2 V gives 4.
                if (reportEntity.battery_soh >= 80) {
                    if (reportEntity.battery_vol >=12.4f) {
                        reportEntity.battery_test_status = 1
                    }else{
                        reportEntity.battery_test_status = 2
                    }

                } else {
                    when (reportEntity.battery_soh) {
                        in 60..79 -> {
                            if (reportEntity.battery_vol >=12.4f) {
                                reportEntity.battery_test_status = 3
                            }else{
                                reportEntity.battery_test_status = 4
                            }
                        }
                        in 45..59 -> {
                            if (reportEntity.battery_vol >=12.4f) {
                                reportEntity.battery_test_status = 5
                            }else{
                                reportEntity.battery_test_status = 6
                            }
                        }
                        in 20..44 -> reportEntity.battery_test_status = 7
                        else -> reportEntity.battery_test_status = 8
                    }
                }
                // postValue is used because this runs on the IO dispatcher.
                reportData.postValue(reportEntity)

                // Posted after the report is published; the same event is posted on timeout, on
                // error and at the start of startVoltage.
                EventBus.getDefault().post(BluetoothReqEvent(1))
                XLog.e("")
            })
        } else {                                                //非经典蓝牙 电池测试指令组
            XLog.e("电池测试开始")
            // 按标准名称的哈希值匹配标准类型
            val standardType = when (standard.hashCode()) {
                2142 -> if (standard == "") 8 else 0
                2217 -> if (standard == "") 3 else 0
                2267 -> if (standard == "") 5 else 0
                65576 -> if (standard == "") 7 else 0
                67689 -> if (standard == "") 1 else 0
                72359 -> if (standard == "") 4 else 0
                73460 -> if (standard == "") 2 else 0
                76139 -> if (standard == "") 9 else 0
                81847 -> if (standard == "") 6 else 0
                else -> 0
            }
            val ratedCcaValue = BatteryTools.computeRatedCapacity(standard, ratedValue)
            XLog.e("${batteryType}, ratedCcaType: ${standard} , ratedCcaValue: $ratedValue")
            setMsgTask(viewModelScope.launch(Dispatchers.IO) {
                voltageRecording = 0
                //先发送额定值
                var bs = BTMobileCoreCmd.buildBatterySettingCmd(batteryType, standardType, ratedCcaValue)
                sendAndWait(bs)
                awaitDelay()

                // 然后 电池测试
                bs = BTMobileCoreCmd.buildFrame(byteArrayOf(-34, 2), byteArrayOf())
                // The test frame gets a 20 s timeout instead of the 5 s default used for every
                // other send.
                sendAndWait(bs, 20000)

                awaitDelay()
                // 保存结果
                XLog.e("")
                val batteryBean = batteryBean
                val ratedShow = ratedShow
                val ratedCca = BatteryTools.computeRatedCapacity(standard, ratedValue)
                val reportEntity = ReportEntity()
                // The core device reports SOC, SOH and CCA itself, so these are copied from
                // batteryBean without the classic path's arithmetic.
                reportEntity.battery_soc = batteryBean.stateOfCharge
                reportEntity.battery_soh = batteryBean.stateOfHealth
                reportEntity.battery_cca = batteryBean.coldCrankingAmps
                reportEntity.battery_vol = batteryBean.voltage
                reportEntity.battery_resistance = batteryBean.resistance
                reportEntity.battery_standard = standard
                reportEntity.battery_type = batteryType + 1
                if (!TextUtils.equals("", standard) && !TextUtils.equals("", standard)) {
                    reportEntity.battery_capacity = ratedShow
                } else {
                    reportEntity.battery_capacity = "$ratedShow / $ratedCca"
                }
                // Device status values 0 through 4 pass through unchanged; any other value becomes
                // 5.
                reportEntity.battery_test_status = when (batteryBean.status) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    4 -> 4
                    else -> 5
                }
                reportEntity.device_type = 3
                reportData.postValue(reportEntity)

                EventBus.getDefault().post(BluetoothReqEvent(1))
            })
        }
    }

    /**
     * Starts the live voltage readout and re-enables message handling in receiveMsg.
     */
    fun startVoltage() {
        msgEnabled = true
        EventBus.getDefault().post(BluetoothReqEvent(1))
        if (BaseApplication.instance.bluetoothType == 2){       //经典蓝牙 电池测试指令组
            setMsgTask(viewModelScope.launch(Dispatchers.IO) {
                // 等设备 开启后 启动电压展示
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300L)
                }
                var bs = BTMobileProCmd.startCmd()
                sendAndWait(bs)
                // In the classic set, recording is switched on only after the start command and a
                // 2 s wait, then a data command is sent.
                delay(2000)

                voltageRecording = 1
                bs = BTMobileProCmd.dataCmd(byteArrayOf())
                sendAndWait(bs)

            })
        }else{                                                  //非经典蓝牙 电池测试指令组
            setMsgTask(viewModelScope.launch(Dispatchers.IO) {
                // 等设备 开启后 启动电压展示
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300L)
                }
                // The core set turns recording on before the clamp check and voltage read
                // commands.
                voltageRecording = 1
                var bs = BTMobileCoreCmd.buildClampCheckCmd()
                sendAndWait(bs)
                awaitDelay()
                bs = BTMobileCoreCmd.buildReadVoltageCmd()
                sendAndWait(bs)
                awaitDelay()
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops EventBus from delivering further events to this cleared instance.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        if (!msgEnabled) {
            return
        }
        var isNormal = true
        val msg = event.msg
        if (BaseApplication.instance.bluetoothType == 2){
            // In classic frames, the command id is at index 6, so shorter frames cannot be handled
            // here.
            var commandByte = msg[6]
            if (commandByte == 0x01.toByte()) {
                isNormal = BTMobileProCheckCmd.isClampConnectionOk(msg)
            } else if (commandByte == 0x02.toByte()) {
                isNormal = BTMobileProCheckCmd.isConnectionNormal(msg)
            } else if (commandByte == 0x03.toByte()) {
                isNormal = BTMobileProCheckCmd.isAckOk(msg)
            } else if (commandByte == 0x04.toByte()) {
                // A voltage frame leaves isNormal true, so it always resets the flag even when the
                // value is not forwarded.
                val voltage = BTMobileProCheckCmd.parseVoltage(msg)
                if (voltageRecording == 1) {
                    voltageData.postValue(voltage)
                }
            } else if (commandByte == 0x05.toByte()) {
                isNormal = BTMobileProCheckCmd.isCmd5Ok(msg)
            } else if (commandByte == 0x06.toByte()) {
                isNormal = BTMobileProCheckCmd.isBatteryTestResponse(msg)
            }  else if (commandByte == 0x07.toByte()) {
                isNormal = BTMobileProCheckCmd.isBatteryTypeSetOk(msg)
            } else if (commandByte == 0x0D.toByte()) {
                // The battery info frame is where batteryBean gets filled for the classic result
                // calculation.
                isNormal = BTMobileProCheckCmd.parseBatteryInfo(msg, batteryBean)
            } else {
                // Unknown command ids count as abnormal and leave the flag unchanged.
                isNormal = false
            }

            if (!isNormal) {
                Log.w("123", "")
            } else {
                setMsgFlag(0)
            }

        } else {                                 //非经典蓝牙 电池测试指令组
            // Core frames carry a two-byte command at indexes 6 and 7, rendered as spaced hex such
            // as "DE 02" for matching.
            val cmdBytes = byteArrayOf(msg[6], msg[7])
            val cmdMsg = cmdBytes.toHexString(" ")
            if (cmdMsg.contentEquals("") ||
                    cmdMsg.contentEquals("") ||
                    cmdMsg.contentEquals("") ||
                    cmdMsg.contentEquals("") ||
                    cmdMsg.contentEquals("")) {

                // "DE 02" parses the test result into batteryBean, "FE 03" forwards a voltage and
                // always counts as OK, and any unlisted command counts as a failure.
                val isOk = when (cmdMsg) {
                    "DE 02" -> BTMobileCoreCheckCmd.parseBatteryTest(msg, batteryBean)
                    "DF 01" -> BTMobileCoreCheckCmd.isResetOk(msg)
                    "EE 01" -> BTMobileCoreCheckCmd.isSetBatteryParamAck(msg)
                    "FE 02" -> BTMobileCoreCheckCmd.isClampConnectionGood(msg)
                    "FE 03" -> {
                        val voltage = BTMobileCoreCheckCmd.parseVoltage(msg)
                        if (voltageRecording == 1) {
                            voltageData.postValue(voltage)
                        }
                        true
                    }
                    else -> false
                }
                // A failed reply ends the test: it logs byte 8, posts BluetoothReqEvent(1),
                // cancels the job and shows the message taken from the frame.
                if (!isOk) {
                    val errorStatus = CoreErrorStatus()
                    val errorMsg = errorStatus.getErrorMessageFromFrame(msg)
                    val temp = msg[8]
                    XLog.e("$cmdMsg], errorStatus:${temp}, ${errorMsg}")
                    EventBus.getDefault().post(BluetoothReqEvent(1))
                    cancelJob()
                    tipData.postValue(BatteryTestTip(1002, errorMsg))
                } else {
                    setMsgFlag(0)
                }
            }

        }
    }

    /**
     * Shared by every instance of this class, so a test or voltage session in one instance changes
     * what receiveMsg forwards in another.
     */
    companion object {
        /** 是否需要采集电压值. */
        var voltageRecording = 0
    }
}
