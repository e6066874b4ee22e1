/*
 * Runs a cranking-voltage analysis on a plain-text file the user picks, then turns the result into
 * a report or a tip. coreTestDemo starts a background thread in which ReadTool feeds the file at
 * fileUri into volTool. It then polls the analyze flag every 100 ms for up to 10 s. The listener
 * set in init fills crankingBean and clears that flag, which ends the wait. Afterwards either a
 * timeout tip is posted, or a report is saved when the type is 1, or an abnormal tip is posted.
 */
package com.dorritro.module.battery.activity.demo.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.bluetooth.classic.bean.CrankingBean
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.pro.jni.btmobile.ReadTool
import com.dorritro.btmobile.pro.jni.btmobile.VolTool
import com.dorritro.module.battery.bean.BatteryTestTip
import com.dorritro.module.battery.repository.VolRepository

import kotlin.concurrent.thread

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

import org.greenrobot.eventbus.EventBus

class CrankingTestDemoViewModel : BaseViewModel() {
    private val volRepository = lazy { VolRepository() }
    val reportLiveData = MutableLiveData<ReportEntity>()
    val tipLiveData = MutableLiveData<BatteryTestTip>()

    val crankingBean = CrankingBean()
    /**
     * Reading .value right away builds the VolTool during construction, so the listener in init
     * can be attached to it.
     */
    private var volTool = lazy { VolTool() }.value
    var fileUri: Uri? = null

    init {
        volTool.setListener { volAnalyze ->
            val list = volAnalyze.volData.toList() //加载数据
            crankingBean.run {
                type = volAnalyze.type //1：正常 其他：异常
                minVol = volAnalyze.volMin //最低电压值
                crankingVol = volAnalyze.volStart //启动电压
                // The tool's count is scaled by 4; for example, 25 counts gives a crankingTime of
                // 100.
                crankingTime = volAnalyze.crankingTimeCount * 4 //启动时间
                startIndex = volAnalyze.secondIndex //启动开始时间索引
                // The loop does not stop at the first match, so minIndex ends on the last sample
                // equal to the minimum; [12, 9, 9, 11] gives 2.
                for (i in volAnalyze.volData.indices) {
                    if (volAnalyze.volMin == volAnalyze.volData[i]) {
                        minIndex = i
                    }
                }
                // Stores the list's toString form, for example "[12.1, 9.5]", so a blank value
                // later means this listener never ran.
                voltageArr = "$list"
            }
            // Clearing the flag is what breaks the polling loop in coreTestDemo.
            setVolAnalyze(false)
        }
    }

    fun getVolTool() = volTool

    /** 选择电压文件: the system's document picker; the file comes back to onActivityResult (request 100). */
    fun fileSelect(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("text/plain").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, 100)
    }

    /**
     * 保存报告.
     */
    fun saveCrankingReport(
        crankingBean: CrankingBean, isQuiet: Boolean
    ) {
        val report = ReportEntity()
        report.cranking_vol = crankingBean.crankingVol
        report.cranking_min_vol = crankingBean.minVol
        report.cranking_voltage_arr = crankingBean.voltageArr
        report.cranking_time = crankingBean.crankingTime
        report.cranking_min_index = crankingBean.minIndex
        report.cranking_start_index = crankingBean.startIndex

        val vol = report.cranking_vol
        // Readings below 18 use the 9.6 and 10.7 limits, higher ones use 19.2 and 21.0, and
        // isQuiet forces status 4; 10.0 gives 2, 20.0 gives 2 and 22.0 gives 3.
        report.cranking_test_status = if (vol < 18) {
            if (isQuiet) 4 else if (vol < 9.6f) 1 else if (vol >= 9.6f && vol < 10.7f) 2 else 3
        } else {
            if (isQuiet) 4 else if (vol < 19.2f) 1 else if (vol >= 19.2f && vol < 21.0f) 2 else 3
        }
        report.device_type = 3
        reportLiveData.value = report
        EventBus.getDefault().post(
            BluetoothReqEvent(
                1
            )
        )
    }

    suspend fun coreTestDemo() {
        //启动新线程开始传入文件进行测试
        thread {
            val readTool = ReadTool(this@CrankingTestDemoViewModel)
            readTool.read(volTool, fileUri)
        }

        setVolAnalyze(true)
        // withTimeoutOrNull returns null only if the 10 s pass before the flag clears.
        val completed = withTimeoutOrNull(10 * 1000) {
            //循环等待电压计算结果
            while (true) {
                if (isVolAnalyze()) {
                    delay(100)
                } else {
                    break
                }
            }
        }
        // Volumes are saved whether or not the wait timed out.
        volRepository.value.saveVolumes()
        if (completed == null) {
            // 超时未收到消息
            setVolAnalyze(false)
            XLog.e("启动测试任务超时")
            tipLiveData.value = BatteryTestTip(
                1003,
                "还未收到消息,超时发送,测试终止"
            )
            EventBus.getDefault()
                .post(BluetoothReqEvent(1))
            cancelJob()
        } else {
            XLog.i("启动测试正常结束")
            // A completed wait with an empty voltageArr is reported the same way as a timeout.
            if (crankingBean.voltageArr.isNotBlank()) {
                if (crankingBean.type == 1) {
                    saveCrankingReport(crankingBean, false)
                } else {
                    tipLiveData.value =
                        BatteryTestTip(4004, "启动完成-有异常")
                }
            } else {
                tipLiveData.value = BatteryTestTip(
                    1003,
                    "还未收到消息,超时发送,测试终止"
                )
                EventBus.getDefault()
                    .post(BluetoothReqEvent(1))
            }
        }
    }

    /**
     * Clears the analyze flag and cancels any still-active message task, so no polling continues
     * after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        //取消数据读取
        setVolAnalyze(false)
        //取消电压启动计算
        getMsgTask()?.let {
            if (it.isActive) {
                it.cancel()
                setMsgTask(null)
            }
        }
        setVolAnalyze(false)
    }

}
