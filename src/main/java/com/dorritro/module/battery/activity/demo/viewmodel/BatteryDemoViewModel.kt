/*
 * Runs a battery test and a live voltage reading over one of two Bluetooth command sets, chosen by
 * BaseApplication.instance.bluetoothType: 2 uses the BTMobilePro set and any other value uses the
 * BTMobileCore set. Commands go out as SendMsgEvent over EventBus, and replies come back as
 * ClassBluetoothMsgEvent in receiveMsg. receiveMsg checks each reply and counts down
 * responseLatch, and the coroutine held in msgJob polls that latch before it sends its next
 * command. sendValue stores the test settings that later turn a result into a ReportEntity, and
 * startTest sets measureState so voltage replies reach voltageLiveData. The instance registers
 * with EventBus on creation and unregisters in onCleared.
 */
package com.dorritro.module.battery.activity.demo.viewmodel

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import com.dorritro.module.battery.R
import com.dorritro.module.battery.bean.BatteryTestTip

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CountDownLatch

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BatteryDemoViewModel  : ViewModel(){

    /**
     * Index of the chosen battery type. It is mapped to a per-protocol type code, stored 1-based
     * as battery_type, and used as an index into the five-entry standardRatios, so it must be 0..4
     * whenever that lookup runs.
     */
    private var selectStep:Int =0
     /**
      * Parsed from the rated string in sendValue. It falls back to 1 when parsing fails.
      */
     var ratedValue: Float = 0.0f
    /**
     * Set only by getCanSendCmd. The launched coroutines poll it every 300 ms, posting
     * CBQueryCanSendCmdStatus, until it becomes true.
     */
    private var canSendCmd = false
    /**
     * Each launch in sendValue or startTest replaces this reference, and cancelJob acts only on
     * the job stored here.
     */
    private var msgJob: Job? = null
    /**
     * All three LiveData fields are written with postValue, because writers run both on
     * Dispatchers.IO coroutines and on main-thread subscribers.
     */
    val reportLiveData = MutableLiveData<ReportEntity>()
    val tipLiveData = MutableLiveData<BatteryTestTip>()
    val voltageLiveData = MutableLiveData<Float>()
    // 是否接收消息
    var receiveEnabled = true
    private  var standard = ""
    private var ratedShow :String = ""
    /**
     * Multiplier applied to the cold cranking amps from a Pro 0x0D reply, indexed by selectStep.
     * Index 0 keeps the value, and indexes 1 to 4 scale it by 0.826.
     */
    private val standardRatios = floatArrayOf(1.0f, 0.826f, 0.826f, 0.826f, 0.826f)
    /**
     * Works as a pending-reply flag. sendCmd swaps in a count-1 latch, and receiveMsg counts it
     * down on a valid reply. Senders poll count instead of calling await, so the coroutine
     * suspends rather than blocks. Starting at 0 lets the first command go out at once.
     */
    var responseLatch = CountDownLatch(0)
    /**
     * Filled by BTMobileCoreCheckCmd.parseBatteryTest in receiveMsg, and read afterwards by the
     * Core coroutine in sendValue to build its report.
     */
    private val batteryBean = BatteryBean()

    /**
     * Kept in the companion, so one value is shared by every instance. It is set to 0 when a
     * battery test starts and to 1 during the voltage check.
     */
    companion object {
        //电压检测模式  为1时收到的电压推送到 voltageLiveData
        var measureState = 0
    }
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 蓝牙响应超时时提示并终止测试
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothRespCmd(event: BluetoothRespEvent) {
        // Only action 1 is handled; it is treated as a response timeout. Any other action is
        // ignored.
        when (event.action) {
            1 -> {

                    tipLiveData.postValue(
                        BatteryTestTip(
                            1003,
                            "还未收到消息,超时发送,测试终止"
                        )
                    )
                    // Posts the same BluetoothReqEvent(1) that ends a finished test, then cancels
                    // the coroutine so no further commands are sent after the abort.
                    EventBus.getDefault().post(BluetoothReqEvent(1))
                    cancelJob()

            }
        }
    }

    /**
     * Cancels only a job that is still active. A finished job stays referenced.
     */
    fun cancelJob() {
        msgJob?.let {
            if (it.isActive) {
                it.cancel()
                msgJob = null
                Log.i("123", " msgTask.cancel()")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        // Answers the CBQueryCanSendCmdStatus polls posted by the launched coroutines.
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * Posts the command and then arms a fresh single-count latch. The wait loops therefore see
     * count 1 until receiveMsg confirms a reply, and any previous latch is dropped.
     */
    fun sendCmd(cmd: ByteArray) {
        Log.w("123", "" + cmd.toHexString())
        EventBus.getDefault().post(SendMsgEvent(cmd))
        responseLatch = CountDownLatch(1)
    }

    /**
     * 开始电池测试
     * @param standard 电池条件类型
     * @param rated 额定值
     */
    fun sendValue(standard: String, rated: String, ratedShow: String, selectStep: Int) {
        Log.i("123", "standard:$standard, rated:$rated, ratedShow:$ratedShow, selectStep:$selectStep")
        // Stops only when all three values are blank. If any one has text, the test proceeds.
        if (standard.isBlank() && rated.isBlank() && ratedShow.isBlank()) {
            tipLiveData.postValue(BatteryTestTip(
                1002,
                BaseApplication.instance.getString(R.string.battery_start_select_tip)
            ))
            return
        }

        this.selectStep = selectStep
        this.ratedShow = ratedShow
        this.standard = standard
        // For example, "70" gives 70f and "abc" gives 1f.
        this.ratedValue = try {
            rated.toFloat()
        } catch (e: Exception) {
            1f
        }

        if (BaseApplication.instance.bluetoothType == 2) {
            XLog.e("电池测试开始")
            // Maps selectStep to the Pro type code: 0 gives 1, 1 or 2 give 2, 3 gives 3, 4 gives
            // 4, and any other value gives 1.
            val batteryType = when (selectStep) {
                1, 2 -> 2
                3 -> 3
                4 -> 4
                else -> 1
            }
            XLog.e("经典蓝牙 设置参数 batteryType: $batteryType, standardType: ${this.standard} ,rated: ${this.ratedValue}")
            // 开启测试
            msgJob = viewModelScope.launch(Dispatchers.IO) {
                // Waits, with no timeout of its own, until the link reports it can accept
                // commands.
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300)
                }
                // Keeps voltage replies that arrive during the test from being posted to
                // voltageLiveData.
                measureState=0
                // Sent in this order. The rated value is truncated, so 72.9 is sent as 72.
                val cmds = listOf(
                    BTMobileProCmd.batteryTypeCmd(batteryType),
                    BTMobileProCmd.ratedCmd(
                        batteryType,
                        ratedValue.toInt(),
                    ),
                    BTMobileProCmd.startCmd(byteArrayOf())
                )

                // 逐一发送指令，等待确认
                for (cmd in cmds) {
                    // Holds each command until the previous one has been confirmed in receiveMsg.
                    // Only cancellation, for example from the timeout handler, ends this wait
                    // early.
                    while (responseLatch.count != 0L) {
                        delay(10)
                    }
                    sendCmd(cmd)
                    delay(300)
                }

                // 延迟6秒后再发送指令
                delay(6000)
                // The result request goes out a fixed 6 s after the start command. Its reply,
                // 0x06, only counts down the latch; the report itself is built when a 0x0D reply
                // arrives.
                sendCmd(BTMobileProCmd.resultCmd())

                // 检测是否响应
                while (responseLatch.count != 0L) {
                    delay(10)
                }

                // 计数器不为1时只记录日志
                if (responseLatch.count != 1L ) {
                    XLog.e("")
                } else {
                    // 否则延迟2秒后再发送一次指令
                    delay(2000)
                    XLog.e("")
                    sendCmd(BTMobileProCmd.resultCmd())
                }
            }

        }else{
            XLog.e("电池测试开始")
            // The Core protocol takes selectStep directly as its battery type.
            val batteryTypeCore = selectStep
            // A standard that matches none of the branches maps to 0.
            val ratedCcaTypeCore = when (standard) {
                "" -> 1
                "" -> 2
                "" -> 3
                "" -> 4
                "" -> 5
                "" -> 6
                "" -> 7
                "" -> 8
                "" -> 9
                ""-> 0
                else -> 0
            }
            // Either converts the rated value through ratedToCca (70 becomes 560) or uses it as
            // given, then truncates it to Int.
            val ratedCcaValueCore = if (TextUtils.equals(this.standard, "")) {
                //按额定值换算 CCA
                ratedToCca(ratedValue)
            }else{
                ratedValue
            }.toInt()
            XLog.e("" + batteryTypeCore + "" + ", ratedCcaType: " + standard + " , ratedCcaValue: " + ratedValue)

            //先告知仪器
            msgJob = viewModelScope.launch(Dispatchers.IO) {
                measureState=0
                sendCmd(
                    BTMobileCoreCmd.buildBatterySettingCmd(
                        batteryTypeCore,
                        ratedCcaTypeCore,
                        ratedCcaValueCore
                    )
                )
                // Gives the settings command 500 ms before the test frame is sent. The second
                // sendCmd replaces the latch, so the wait below follows the test frame's reply.
                delay(500)

                //然后再发送一次,看是否正常.
                sendCmd(
                    BTMobileCoreCmd.buildFrame(
                        byteArrayOf(
                            0xDE.toByte(),
                            0x02.toByte()
                        ), byteArrayOf()
                    )
                )
                // Polls every 500 ms until receiveMsg confirms the reply. For this frame that is
                // parseBatteryTest filling batteryBean.
                while (responseLatch.count > 0) {
                    delay(500)
                }
                XLog.e("")

                //生成报告
                val batteryBeanThree = batteryBean

                // Repeats the same CCA derivation as ratedCcaValueCore, for the capacity text.
                val ccaValue = if (this@BatteryDemoViewModel.standard == "") {
                    //按额定值换算 CCA
                    ratedToCca(ratedValue)
                }else{
                    ratedValue
                }.toInt()

                val reportEntity = ReportEntity()
                reportEntity.battery_soc = batteryBeanThree.stateOfCharge
                reportEntity.battery_soh = batteryBeanThree.stateOfHealth
                reportEntity.battery_cca = batteryBeanThree.coldCrankingAmps
                reportEntity.battery_vol = batteryBeanThree.voltage
                reportEntity.battery_resistance = batteryBeanThree.resistance
                reportEntity.battery_standard=this@BatteryDemoViewModel.standard
                reportEntity.battery_type = this@BatteryDemoViewModel.selectStep + 1
                if (TextUtils.equals("", this@BatteryDemoViewModel.standard) ||TextUtils.equals("", this@BatteryDemoViewModel.standard)) {
                    // Shows the rated text together with the derived CCA, for example "60 / 480".
                    reportEntity.battery_capacity = "${this@BatteryDemoViewModel.ratedShow} / $ccaValue"
                }else{
                    reportEntity.battery_capacity = this@BatteryDemoViewModel.ratedShow
                }
                // Status codes 0 to 3 are copied as they are. Any other status becomes 5.
                when (batteryBeanThree.status) {
                    0 -> reportEntity.battery_test_status = 0
                    1 -> reportEntity.battery_test_status = 1
                    2 -> reportEntity.battery_test_status = 2
                    3 -> reportEntity.battery_test_status = 3
                    else -> reportEntity.battery_test_status = 5
                }
                reportLiveData.postValue(reportEntity)
                // Posted after the report is published, as the Pro 0x0D path also does.
                EventBus.getDefault().post(BluetoothReqEvent(1))

            }
        }

    }

    /**
     * 获取电压
     */
    fun startTest() {
        // Re-enables receiveMsg, and posts BluetoothReqEvent(1) before any command is queued.
        receiveEnabled=true
        EventBus.getDefault().post(BluetoothReqEvent(1))
        if (BaseApplication.instance.bluetoothType==2){
            msgJob = viewModelScope.launch(Dispatchers.IO) {
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300)
                }

                sendCmd(BTMobileProCmd.prepareCmd())
                delay(2000)
                // measureState switches to 1 only after the prepare command and a 2 s pause, so
                // only voltages after the start command reach voltageLiveData.
                measureState=1
                sendCmd(BTMobileProCmd.startCmd(byteArrayOf()))
            }
        }else{
            msgJob = viewModelScope.launch(Dispatchers.IO) {
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300)
                }
                // Set before the clamp check, so any voltage frame from the read that follows is
                // posted.
                measureState = 1
                sendCmd(BTMobileCoreCmd.buildClampCheckCmd())
                delay(500)
                sendCmd(BTMobileCoreCmd.buildReadVoltageCmd())
                delay(500)
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters so the bus stops delivering events to this cleared instance.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接收蓝牙返回值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(it: ClassBluetoothMsgEvent) {
        // When disabled, every reply is dropped, including latch countdowns, so waiting coroutines
        // keep polling.
        if (!receiveEnabled) return

        val msg = it.msg
        // The Pro branch reads msg[6]. The Core branch reads msg[6] and msg[7], and msg[8] on
        // error. Shorter frames throw IndexOutOfBoundsException.
        if (BaseApplication.instance.bluetoothType==2){
            // Each branch yields whether the reply checked out. Only true counts down
            // responseLatch; unknown codes yield false.
            val boolean = when(msg[6].also { Log.w("123", it.toString()) }){
                0x01.toByte() -> BTMobileProCheckCmd.isClampConnectionOk(msg)

                0x02.toByte() -> BTMobileProCheckCmd.isConnectionNormal(msg)
                //当前电池测试,不代表检测完成. ack
                0x03.toByte() -> {
                    BTMobileProCheckCmd.isAckOk(msg)
                }
                //当前实时电压
                0x04.toByte() -> {
                    // The voltage is always parsed but posted only in voltage-check mode, and the
                    // branch reports success either way.
                    val voltageFloat  = BTMobileProCheckCmd.parseVoltage(msg)
                    if (measureState==1){
                        voltageLiveData.postValue(voltageFloat)
                    }
                    true
                }
                0x05.toByte() ->
                    BTMobileProCheckCmd.isCmd5Ok(msg)
                //测试完成,获取结果值
                0x06.toByte() ->
                    BTMobileProCheckCmd.isBatteryTestResponse(msg)
                //确认电池类型
                0x07.toByte() ->
                    BTMobileProCheckCmd.isBatteryTypeSetOk(msg)
                //检测成功,检测完成,确认获取值.
                0x0D.toByte() ->{
                    // Parses into a fresh BatteryBean rather than the shared batteryBean field.
                    val batteryBeanTwo = BatteryBean()
                    val parseBatteryInfo = BTMobileProCheckCmd.parseBatteryInfo(msg, batteryBeanTwo)

                    var ccaValue=0
                    ccaValue =  if (standard == "") {
                        ratedToCca(ratedValue)
                    }else{
                        ratedValue
                    }.toInt()
                    // Scales the reported CCA by the ratio for selectStep. The when below can then
                    // divide it by one further factor picked by standard; a standard matching no
                    // branch leaves it unchanged.
                    var result:Float = (if (TextUtils.equals("", standard)) 1.0f else standardRatios[selectStep])*batteryBeanTwo.coldCrankingAmps
                    when (standard) {
                        "" -> {
                            result /= 0.77f
                        }
                        "" -> {
                            result /= 1.58f
                        }
                        "" -> {
                            result /= 1.78f
                        }
                        "" -> {
                            result /= 0.8f
                        }
                        "" -> {
                            result /=  1.08f
                        }
                    }
                    val reportEntity = ReportEntity()
                    // Truncates to a multiple of 5. For example, 537.6 / 5 = 107.52 becomes 107,
                    // then 535.
                    result = (result/5).toInt() * 5f

                    // Linear in voltage above 12 V. For example, 13.2 V gives 200, which is
                    // clamped to 100, and 11.4 V gives about -100, which is clamped to 0.
                    var tempInt =
                        (((batteryBeanTwo.voltage - 12) / 0.6) * 100).toInt()
                    reportEntity.battery_soc = when {
                        tempInt > 100 -> 100
                        tempInt < 0 -> 0
                        else -> tempInt
                    }

                    // 计算 result / ccaValue 的比例
                    val ratio = result / ccaValue.toFloat()

                    // Math.pow(ratio, 2) 的结果
                    val powResult = Math.pow(ratio.toDouble(), 2.0)

                    // 先使用 DecimalFormat 限制小数位数为两位
                    val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).apply {
                        // Truncates rather than rounds. A square just under 0.81 therefore becomes
                        // "0.8", giving 80 instead of 81.
                        roundingMode = RoundingMode.DOWN // 设置为向下舍入
                    }
                    val limitedPowResult = df.format(powResult)

                    // 此时将 limitedPowResult 转换回 Float 类型
                    val powResultFloat = limitedPowResult.toFloat() * 100


                    tempInt = powResultFloat.roundToInt().toInt()
                    // Clamped to 0..100. In the example above, "0.64" × 100 rounds to 64.
                    reportEntity.battery_soh = when {
                        tempInt > 100 -> 100
                        tempInt < 0 -> 0
                        else -> tempInt
                    }

                    reportEntity.battery_cca = result.toInt()
                    reportEntity.battery_vol = batteryBeanTwo.voltage
                    reportEntity.battery_resistance = batteryBeanTwo.resistance
                    reportEntity.battery_standard=standard
                    reportEntity.battery_type = selectStep + 1
                    if (TextUtils.equals("", standard) ||TextUtils.equals("", this.standard)) {
                        reportEntity.battery_capacity = "$ratedShow / $ccaValue"
                    }else{
                        reportEntity.battery_capacity = ratedShow
                    }
                    
                    // SOH bands of 80–100, 60–79 and 45–59 are each split by whether the voltage
                    // is at least 12.4 V. SOH 20–44 gives 7, and anything else gives 8. For
                    // example, SOH 64 at 12.2 V gives 4.
                    when (reportEntity.battery_soh){
                        in 80..100 ->{
                            if(reportEntity.battery_vol >= 12.4f){
                                reportEntity.battery_test_status = 1
                            }else{
                                reportEntity.battery_test_status = 2
                            }
                        }
                        in 60..79 ->{
                            if(reportEntity.battery_vol >= 12.4f){
                                reportEntity.battery_test_status = 3
                            }else{
                                reportEntity.battery_test_status = 4
                            }
                        }
                        in 45..59 ->{
                            if(reportEntity.battery_vol >= 12.4f){
                                reportEntity.battery_test_status = 5
                            }else{
                                reportEntity.battery_test_status = 6
                            }
                        }
                        in 20..44 -> reportEntity.battery_test_status = 7
                        else -> reportEntity.battery_test_status = 8
                    }
                    reportLiveData.postValue(reportEntity)
                    EventBus.getDefault().post(BluetoothReqEvent(1))
                    // The report has already been posted at this point. The branch's result is
                    // whatever parseBatteryInfo returned, and it only decides the latch countdown.
                    parseBatteryInfo
                }
                else -> false
            }
            // A failed check only logs, so any coroutine waiting on the latch keeps polling.
            if (!boolean){
                Log.w("123", "")
            }else{
                 responseLatch.countDown()
            }

        }else{
            // 取出第 6、7 位
            val command = byteArrayOf(msg[6], msg[7])
            // Only these five identifiers are handled. Any other frame is ignored without touching
            // the latch or raising an error.
            val isApprove = command.contentEquals(byteArrayOf(0xFE.toByte(), 0x02.toByte())) ||
                    command.contentEquals(byteArrayOf(0xFE.toByte(), 0x03.toByte())) ||
                    command.contentEquals(byteArrayOf(0xEE.toByte(), 0x01.toByte())) ||
                    command.contentEquals(byteArrayOf(0xDE.toByte(), 0x02.toByte())) ||
                    command.contentEquals(byteArrayOf(0xDF.toByte(), 0x01.toByte()))
            if (isApprove){
                // The identifier is matched by comparing hex strings of the two bytes.
                val booleanOneHex = command.toHexString()
                val isMainBoolean = when {
                    booleanOneHex == byteArrayOf(0xFE.toByte(), 0x02.toByte()).toHexString() -> BTMobileCoreCheckCmd.isClampConnectionGood(msg)
                    booleanOneHex == byteArrayOf(0xFE.toByte(), 0x03.toByte()).toHexString() -> {
                        val voltageFloat = BTMobileCoreCheckCmd.parseVoltage(msg)
                        if (measureState == 1) {
                            //设置电压-刷新电压
                            voltageLiveData.postValue(voltageFloat)
                        }
                        true
                    }

                    booleanOneHex == byteArrayOf(0xEE.toByte(), 0x01.toByte()).toHexString() -> BTMobileCoreCheckCmd.isSetBatteryParamAck(msg)

                    // Fills the shared batteryBean that the Core coroutine in sendValue reads once
                    // the latch clears.
                    booleanOneHex == byteArrayOf(0xDE.toByte(), 0x02.toByte()).toHexString() -> BTMobileCoreCheckCmd.parseBatteryTest(msg,batteryBean)

                    booleanOneHex == byteArrayOf(0xDF.toByte(), 0x01.toByte()).toHexString() -> BTMobileCoreCheckCmd.isResetOk(msg)

                    else -> false
                }
                // Any failed check aborts the test: it logs the frame, posts BluetoothReqEvent(1),
                // cancels the job and shows the CoreErrorStatus message with tip code 1002. The
                // latch is not counted down.
                if (!isMainBoolean) {
                    val toCh = byteArrayOf(msg[6],msg[7]).toHexString()
                    val errorStatusData = CoreErrorStatus().getErrorMessageFromFrame(msg)
                    XLog.e("" + toCh + "], errorStatus:" + msg[8] + ", "  + errorStatusData)
                    EventBus.getDefault().post(BluetoothReqEvent(1))
                    cancelJob()
                    tipLiveData.postValue(BatteryTestTip(
                        1002,
                        errorStatusData
                    ))
                }else{
                    responseLatch.countDown()
                }
            }

        }
    }


    // 额定值换算为 CCA
    fun ratedToCca(rated: Float): Float {
        // Below 90 the value is multiplied by 8, so 70 gives 560 and negative inputs stay
        // negative. From 90 upward it steps through fixed values, for example 125 gives 760. From
        // 200 upward, and for NaN, it returns 1100.
        return if (rated < 90) {
            rated * 8f
        } else if (rated >= 90 && rated < 100) {
            660f
        } else if (rated >= 100 && rated < 120) {
            700f
        } else if (rated >= 120 && rated < 135) {
            760f
        } else if (rated >= 135 && rated < 150) {
            820f
        } else if (rated >= 150 && rated < 165) {
            900f
        } else if (rated >= 165 && rated < 180) {
            950f
        } else if (rated >= 180 && rated < 195) {
            1000f
        } else if (rated >= 195 && rated < 200) {
            1050f
        } else if (rated >= 200 && rated < 220) {
            1100f
        } else if (rated == 220f) {
            1100f
        } else {
            1100f
        }
    }

}
