/*
 * Runs a battery cranking test over a classic Bluetooth link. Coroutines send command frames as
 * SendMsgEvent and pause, while receiveMsg checks each reply by its command bytes at offsets 6 and
 * 7 and passes voltage samples to the native VolTool analyser. startCrankingTest runs a clamp
 * check and one voltage read; startVolRead sets the sampling interval and keeps requesting sample
 * batches while the analysis flag is on; startSoTest waits up to 30 s for the VolTool listener to
 * clear that flag, then grades and posts a report. The shared testStage decides how FE 03 replies
 * are parsed.
 */
package com.dorritro.module.battery.activity.cranking

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.TimeUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.bean.event.BluetoothRespEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.bean.CrankingBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.http.repository.BatteryRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.ReportRepository
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.pro.jni.btmobile.VolTool
import com.dorritro.module.battery.bean.BatteryTestTip
import com.dorritro.module.battery.repository.VolRepository
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CrankingDemoViewModel : BaseViewModel() {
    val batteryRepository = BatteryRepository()
    val reportRepository = ReportRepository()

    /**
     * When false, receiveMsg drops every incoming frame; it is public, and startCrankingTest
     * resets it to true.
     */
    var testRunning = true
    /**
     * Written by getCanSendCmd from CBGetCanSendCmdStatus events; coreFirstTest polls until it is
     * true.
     */
    private var canSendCmd = false

    private val volRepositoryLazy = lazy { VolRepository() }
    fun getVolRepository(): VolRepository {
        return volRepositoryLazy.value
    }

    private val volToolLazy = lazy { VolTool() }
    fun getVolTool(): VolTool {
        return volToolLazy.value
    }

    val reportLiveData = MutableLiveData<ReportEntity>()
    val tipLiveData = MutableLiveData<BatteryTestTip>()
    val volLiveData = MutableLiveData<Float>()

    // 上次读取到的电压
    private var lastVol = 0f

    // 持续电压评估任务
    private var volReadJob: Job? = null

    init {
        EventBus.getDefault().register(this)
        // The VolTool result callback fills crankingBean and clears the analysis flag, which ends
        // the coreReadVol loop and lets the wait loop in coreTestSo finish.
        getVolTool().setListener { result ->
            val vols = result.volData.toList()
            crankingBean.apply {
                type = result.type
                minVol = result.volMin
                crankingVol = result.volStart
                // Turns the count into milliseconds at the 4 ms sampling interval set by the ED 04
                // frame, so 250 gives 1000.
                crankingTime = result.crankingTimeCount * 4
                startIndex = result.secondIndex
                // Every sample is scanned and later matches overwrite earlier ones, so minIndex
                // ends on the last index equal to volMin.
                for (i in result.volData.indices) {
                    if (result.volMin == result.volData[i]) {
                        minIndex = i
                    }
                }
                // The List toString form, such as "[12.1, 11.9]"; coreTestSo treats a non-blank
                // value as proof that the listener ran.
                voltageArr = vols.toString()
            }
            setVolAnalyze(false)
        }
    }
    /**
     * Declared after init, but the listener lambda reads it only when it is invoked, after
     * construction.
     */
    val crankingBean = CrankingBean()

    /**
     * 发送指令给串口、并等待一个指定时间
     */
    private suspend fun sendCmdAndDelay(byteArray: ByteArray, timeoutInMilliseconds: Long = 1 * 5000L, retryCount: Int = 3, millis: Long = 50) {
        // Marks a reply as pending; receiveMsg sets the flag back to 0 once the reply validates.
        setMsgFlag(1)
        EventBus.getDefault().post(
            SendMsgEvent(
                byteArray,
                timeoutInMilliseconds,
                retryCount
            )
        )
        // Pauses for millis (50 ms by default) before the caller goes on; the 5000 ms timeout and
        // 3 retries go to the sender in the event.
        delay(millis)
    }

    /**
     * 蓝牙返回错误信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothRespCmd(event: BluetoothRespEvent) {
        // Action 1 is handled as a send timeout: it posts tip 1003, posts the BluetoothReqEvent(1)
        // used at every end of a test, and cancels the job.
        if (event.action == 1) {
            tipLiveData.postValue(BatteryTestTip(1003, "还未收到消息,超时发送,测试终止"))
            EventBus.getDefault().post(BluetoothReqEvent(1))
            cancelJob()
        }
    }

    //保存本次检测结果
    fun saveCrankingResult(bean: CrankingBean, hasError: Boolean) {
        val reportEntity = ReportEntity()
        reportEntity.cranking_vol = bean.crankingVol
        reportEntity.cranking_min_vol = bean.minVol
        reportEntity.cranking_voltage_arr = bean.voltageArr
        reportEntity.cranking_time = bean.crankingTime
        //最低电压索引
        reportEntity.cranking_min_index = bean.minIndex
        //起始电压索引
        reportEntity.cranking_start_index = bean.startIndex
        //启动测试结果
        reportEntity.cranking_test_status = if (reportEntity.cranking_vol < 18f) {
            when {
                reportEntity.cranking_vol < 9.6f -> 1
                reportEntity.cranking_vol >= 9.6f && reportEntity.cranking_vol < 10.7f -> 2
                else -> 3
            }.let {
                if (hasError) 4 else it
            }
        } else {
            when {
                reportEntity.cranking_vol < 19.2f -> 1
                reportEntity.cranking_vol >= 19.2f && reportEntity.cranking_vol < 21f -> 2
                else -> 3
            }.let {
                if (hasError) 4 else it
            }
        }
        reportEntity.device_type = 3
        reportLiveData.postValue(reportEntity)
        EventBus.getDefault().post(BluetoothReqEvent(1))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * Inverts success into the hasError flag of saveCrankingResult.
     */
    fun saveResult(success: Boolean) {
        saveCrankingResult(crankingBean, !success)
    }

    fun startCrankingTest() {
        testRunning = true
        EventBus.getDefault().post(BluetoothReqEvent(1))
        XLog.e("开始启动测试准备")
        // Runs on the IO dispatcher; the job goes to setMsgTask, and cancelJob is called on every
        // failure path.
        setMsgTask(viewModelScope.launch(Dispatchers.IO) {
            coreFirstTest()
        })
    }

    fun startVolRead() {
        // The flag is set before the launch so that the coreReadVol loop condition is already true
        // when it starts.
        setVolAnalyze(true)
        volReadJob = viewModelScope.launch(Dispatchers.Default) {
            coreReadVol()
        }
    }

    fun startSoTest() {
        XLog.e("开始启动测试")
        // Stage 0 makes receiveMsg parse FE 03 replies as sample batches that feed VolTool.
        testStage = 0
        setMsgTask(viewModelScope.launch(Dispatchers.IO) {
            coreTestSo()
        })
    }

    override fun onCleared() {
        super.onCleared()
        setVolAnalyze(false)
        cancelJob()
        setVolAnalyze(false)
        // Unregistering stops EventBus from delivering events to this cleared instance.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        if (!testRunning) return
        val dataClassic = event.msg
        // The when labels expect toHexString to give upper-case bytes separated by a space, such
        // as "FE 03".
        val typeCmd = byteArrayOf(dataClassic[6], dataClassic[7]).toHexString()
        when (typeCmd) {
            "FE 02", //钳入钳出角色判断
            "FE 03", //电压
            "ED 04", //设置采数间隔
            "DE 03" ->
            {
                // The inner when returns whether the frame counts as a success; false takes the
                // error branch below.
                when (typeCmd) {
                    "ED 04" -> {
                        // An ED 04 acknowledgement succeeds only with a valid checksum and status
                        // byte 8 equal to 0x00.
                        val success = if (BTMobileCoreCheckCmd.isChecksumValid(dataClassic) && dataClassic[6] == 0xED.toByte() && dataClassic[7] == 0x04.toByte() && dataClassic[8] == 0x00.toByte()) {
                            XLog.i("设置采数间隔成功")
                            true
                        } else {
                            XLog.w("设置采数间隔失败")
                            false
                        }
                        if (!success) {
                            ToastTools.showToast(Utils.getApp().applicationContext, "设置间隔出错")
                        }
                        //获取时间
                        val date = Date()
                        val time = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                        // The header text is set whether or not the interval was accepted.
                        getVolRepository().headerText = "启动测试, 时间: $time, 采数间隔: 4ms"
                        success
                    }
                    "DE 03" -> {
                        true
                    }
                    "FE 02" -> { //钳入钳出检查
                        BTMobileCoreCheckCmd.isClampConnectionGood(dataClassic)
                    }
                    "FE 03" -> { //电压
                        //采样多个电压
                        if (testStage == 1) {
                            lastVol = BTMobileCoreCheckCmd.parseVoltage(dataClassic)
                        }
                        if (testStage == 0) {
                            val volCount: FloatArray = try {
                                if (!BTMobileCoreCheckCmd.isChecksumValid(dataClassic)) {
                                    floatArrayOf()
                                } else if (dataClassic[6] == 0xFE.toByte() && dataClassic[7] == 0x03.toByte()) {
                                    // Byte 9 holds the sample count. Each sample is two big-endian
                                    // bytes from offset 10, in hundredths of a volt, so 0x04 0xB0
                                    // gives 1200, which is 12.00 V. A count of 0 gives an empty
                                    // array.
                                    if((dataClassic[9].toInt() and 0xFF) > 0) {
                                        val pieceBytesCount = dataClassic[9].toInt() and 0xFF
                                        val volList: ArrayList<Float> = arrayListOf()
                                        for (i in 0 until pieceBytesCount) {
                                            val volHex = dataClassic.copyOfRange(10 + i * 2, 10 + i * 2 + 2) //电压
                                            var pieceTotal = 0
                                            val volHexCount = volHex.size
                                            for (j in volHex.indices) {
                                                // For a 2-byte sample the first byte is shifted left
                                                // 8 bits and the second is not shifted.
                                                pieceTotal += (volHex[j].toInt() and 0xFF) shl 8 * (volHexCount - j - 1) //高位字节在前
                                            }
                                            volList.add(pieceTotal / 100f)
                                        }
                                        val volCountArr = volList.toFloatArray()
                                        val volCountString = volList.joinToString()
                                        Log.w("cmd", "连续读取多个电压: $volCountString")
                                        volCountArr
                                    } else {
                                        floatArrayOf()
                                    }
                                } else {
                                    floatArrayOf()
                                }
                            } catch (e: Exception) {
                                var volHexString = dataClassic.toHexString()
                                XLog.e("解析多个电压异常: ${e.message}, $volHexString")
                                floatArrayOf()
                            }
                            val s = volCount.joinToString()
                            XLog.e("连续读取多个电压: $s")
                            // Empty batches still go to VolTool, but only non-empty ones are
                            // stored in volumes.
                            getVolTool().Input(volCount)
                            getVolRepository().apply {
                                val text = volCount.toList().toString()
                                if(volCount.size>0) {
                                    volumes.add(text)
                                }
                            }
                        }

                        // FE 03 always counts as a success here, even when the checksum fails and
                        // the batch is empty.
                        true
                    }
                    else -> false
                }.let {
                    // The error text comes from CoreErrorStatus. A clamp-check failure posts tip
                    // 1002; other failures post 4004 if byte 8 is 0x0a and 4005 otherwise.
                    if (!it) {
                        val typeCmd = byteArrayOf(dataClassic[6], dataClassic[7]).toHexString()
                        var errorStatus = CoreErrorStatus()
                        val errorMessage =  errorStatus.getErrorMessageFromFrame(dataClassic)

                        XLog.e("测试异常，终止执行 typeCmd:[${typeCmd}], errorStatus:${dataClassic[8]}, ${errorMessage}")

                        if (typeCmd == "FE 02") { //验证电压夹前的返回信息，验证失败
                            tipLiveData.postValue(BatteryTestTip(1002, errorMessage))
                        } else {
                            tipLiveData.postValue(BatteryTestTip(if (dataClassic[8] == 0x0a.toByte()) 4004 else 4005, errorMessage))
                        }
                        EventBus.getDefault().post(BluetoothReqEvent(1))
                        cancelJob()
                    } else {
                        // A validated reply clears the pending flag set in sendCmdAndDelay.
                        setMsgFlag(0)
                    }
                }
            }
            else -> //其它的数据
            {
            }
        }
    }

    // 1=启动测试准备阶段
    companion object {
        /**
         * Lives in the companion object, so every instance shares it: 1 means single-reading mode
         * and 0 means batch-sampling mode.
         */
        var testStage: Int = 0
    }

    /**
     * 第一次测试，负责 启动夹钳校验 与 读取电压。
     */
    private suspend fun coreFirstTest() {
        //等待可以发送指令
        while (!canSendCmd) {
            // Asks for the send status every 300 ms with no limit; the delay also lets
            // cancellation end the loop.
            EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
            delay(300L)
        }
        sendCmdAndDelay(BTMobileCoreCmd.buildClampCheckCmd())
        awaitDelay()

        // Set after the clamp check and before the voltage read, so the FE 03 reply is stored in
        // lastVol.
        testStage = 1
        //发送读取电压命令
        sendCmdAndDelay(BTMobileCoreCmd.buildReadVoltageCmd())
        awaitDelay()
        //读取单次电压
        volLiveData.postValue(lastVol)
        delay(100L)
        // Tip 2001 signals that the next step can begin.
        tipLiveData.postValue(BatteryTestTip(2001, "开始下一步测试"))
    }

    /**
     * 持续读取电压
     */
    private suspend fun coreReadVol() {
        XLog.i("so version: ${getVolTool().Version()}")
        testStage = 0

        // VolTool is initialised before any samples are sent to it.
        getVolTool().Init()
        // ED 04 with payload 0x04 sets the sampling interval that the ED 04 reply handler labels
        // as 4 ms.
        sendCmdAndDelay(BTMobileCoreCmd.buildFrame(byteArrayOf(0xED.toByte(), 0x04), byteArrayOf(0x04)))
        awaitDelay()
        XLog.e("开启新线程连续读取电压")
        while (isVolAnalyze()) {
            // Requests a batch with argument 255 and one retry; the loop ends when the VolTool
            // listener or onCleared clears the flag.
            sendCmdAndDelay(BTMobileCoreCmd.buildVoltageCmd(255), retryCount = 1)
            awaitDelay()
        }
    }

    private suspend fun coreTestSo() {
        // Polls every 50 ms for up to 30000 ms; the result is null on timeout and Unit once the
        // flag clears.
        val result = withTimeoutOrNull(1 * 30000L) {
            while (isVolAnalyze()) {
                delay(50L)
            }
        }
        // The collected batches are saved on both the timeout and the normal path.
        getVolRepository().saveVolumes()
        if (result == null) { //超时
            XLog.e("启动测试任务超时")
            tipLiveData.postValue(BatteryTestTip(1003, "还未收到消息,超时发送,测试终止"))
            EventBus.getDefault().post(BluetoothReqEvent(1))
            cancelJob()
            setVolAnalyze(false)
        } else {
            // 正常取消
            XLog.i("启动测试正常结束")
            if (crankingBean.voltageArr.isNotBlank()) { //有值
                // Only type 1 is graded and saved; any other type posts tip 4004 without a report.
                if(crankingBean.type==1) {
                    saveCrankingResult(crankingBean, false)
                }else{
                    tipLiveData.postValue(BatteryTestTip(4004, "启动完成-有异常"))
                }
            } else { //超时
                // A blank voltageArr means the listener never produced a result, so this is
                // reported like a timeout.
                tipLiveData.postValue(BatteryTestTip(1003, "还未收到消息,超时发送,测试终止"))
                EventBus.getDefault().post(BluetoothReqEvent(1))
            }
        }
    }

}
