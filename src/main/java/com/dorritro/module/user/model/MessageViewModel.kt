/*
 * Backs a user screen that pages through messages, marks one read and sends feedback, handing
 * results to the UI through the single-shot events messageListResult and submitResult. Feedback
 * runs in one coroutine. It builds a title and a sectioned device report, then on the IO
 * dispatcher zips today's log and uploads it through the LMS SDK, blocking on a latch until the
 * upload callback fires. Finally it posts the title, text and whatever file value the callback
 * left to the repository.
 */
package com.dorritro.module.user.model

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.user.callback.UpdateFileCallback
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.UrlConstant
import com.dorritro.lms.sdk.bean.LogFileParamsBean
import com.dorritro.lms.sdk.bean.MobileInfoBean
import com.dorritro.module.user.repository.UserRepository
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel() {
    /**
     * One repository instance serves the message list, read marking and feedback requests of this
     * view model.
     */
    private val repository = UserRepository()

    /**
     * 答复结果
     */
    val submitResult = SingleLiveEvent<Resp<Any>>()

    /**
     * 获取消息列表
     */
    val messageListResult: SingleLiveEvent<Resp<ArrayList<ResponseMessage>>> = SingleLiveEvent()

    /**
     * Loads one page of messages (pageIndex from 1) into messageListResult: the list pages' first
     * load, pull to refresh (page 1) and load more (the next page).
     */
    fun getMessageList(pageIndex: Int, pageSize: Int) {
        launchUI {
            messageListResult.value = repository.request { repository.getMessageList(pageIndex, pageSize) }
        }
    }

    /**
     * Tells the server the message has been read; nothing observes the reply.
     */
    fun markMessageRead(id: String) {
        launchUI {
            repository.markMessageRead(id)
        }
    }

    //LogItem上传 FileID
    data class UpdateFileBean(
        val id: String? = null,
        val fileSecret: String? = null
    )

    /**
     * Title example: for version name X at local time formatted yyyy.MM.dd HH:mm, the title is
     * BtMobilePro_Android_VX_ followed by that minute-precision time.
     */
    fun feedback(email: String, content: String) {
        viewModelScope.launch {
            //发生时间
            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
            val now = System.currentTimeMillis()
            val time = sdf.format(Date(now))
            val versionName = AppUtils.getAppVersionName()
            //标题
            val title = "BtMobilePro_Android_V${versionName}_${time}"

            //详情
            var content2 = ""
            // Any exception while building the report, such as a JSON parse failure or a device
            // with no Bluetooth adapter, is only printed. content2 then stays empty and the
            // feedback is still sent with just the user's text.
            try {
                // Without SDK mobile info the report section is skipped entirely, not filled with
                // blanks.
                if (LMS.getInstance() != null && !TextUtils.isEmpty(LMS.getInstance().mobileInfo)) {
                    val mobileInfo = GsonUtils.fromJson(LMS.getInstance().mobileInfo, MobileInfoBean::class.java)

                    val versionName = "App版本: ${mobileInfo.versionName}"
                    val appLanguage = "App语言: ${mobileInfo.language}"
                    val lmsVersion = "LMS版本: ${mobileInfo.sdkVersion}"
                    val environment = "当前服务器: ${UrlConstant.BASE_URL}"

                    val brand = "手机品牌: ${mobileInfo.brand}"
                    val model = "手机型号: ${mobileInfo.model}"
                    val osVersion = "系统版本: ${mobileInfo.phoneVersion}"
                    val kernelVersion = "内核版本: ${mobileInfo.display}"
                    val systemLanguage = "系统语言: ${mobileInfo.systemLanguage}"
                    val memory = "可用运行内存: ${mobileInfo.availMemory}"
                    val storage = "可用存储: ${mobileInfo.availExternalStorage}"

                    // SN and firmware come from the default SPUtils store and read as empty text
                    // if those keys were never saved.
                    val sn = "SN: ${SPUtils.getInstance().getString("deviceSn","")}"
                    val firmwareVersion = "固件版本: ${SPUtils.getInstance().getString("deviceVersion","")}"

                    val blueToothStatus = "蓝牙权限: ${
                        if (
                            BluetoothAdapter.getDefaultAdapter().isEnabled
                        ) "开" else "关"
                    }"
                    // Reports whether the GPS location provider is enabled at this moment.
                    val location =
                        (Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                            .isProviderEnabled(
                                LocationManager.GPS_PROVIDER
                            )
                    val locationStatus = "位置权限: ${if (location) "开" else "关"}"

                    val reportTime = "反馈时间: ${mobileInfo.currentTime}"
                    val reportTimezone = "反馈时区: ${mobileInfo.timeZone}"

                    content2 = "\n" +
                            "运行环境 \n" +
                            "App信息 \n" +
                            "$versionName\n" +
                            "$appLanguage\n" +
                            "$lmsVersion\n" +
                            "$environment\n" +
                            "\n" +
                            "运行平台 \n" +
                            "$brand\n" +
                            "$model\n" +
                            "$osVersion\n" +
                            "$kernelVersion\n" +
                            "$systemLanguage\n" +
                            "$memory\n" +
                            "$storage\n" +
                            "\n" +
                            "产品信息 \n" +
                            "$sn\n" +
                            "$firmwareVersion\n" +
                            "\n" +
                            "权限信息 \n" +
                            "$blueToothStatus\n" +
                            "$locationStatus\n" +
                            "\n" +
                            "时间信息 \n" +
                            "$reportTime\n" +
                            "$reportTimezone\n\n"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The user's text comes first, then a space, then the report, which itself begins with
            // a newline. With no report the result is the user text plus a trailing space.
            content2 = "$content $content2"

            // zip today's log file and upload it, waiting for the upload callback (off the main
            // thread, to which the login SDK delivers that callback)
            val fileId = async(Dispatchers.IO) {
                // A latch of one lets this IO block wait for the asynchronous upload. The
                // missing-file and null-zip paths count it down here; otherwise it is handed to
                // the upload callback.
                val countDownLatch = CountDownLatch(1)
                // The holder lets the callback write its result. Its element stays null unless
                // something sets it, so fileId can be null when there is no log or no upload
                // result.
                val url = Ref.ObjectRef<String>()
                // Builds logs_yyyy-MM-dd.log for the current day, so only today's log file is
                // sent.
                val logFileName =
                    StringBuilder("logs_").append(TimeUtils.date2String(Date(), "yyyy-MM-dd")).append(".log")
                        .toString()
                var logFile = File(Utils.getApp().getExternalFilesDir("log")!!.absolutePath, logFileName)
                if (logFile.exists()) {
                    var zipLogFile: File? = null
                    var zipOutputStream: ZipOutputStream? = null
                    try {
                        zipLogFile = File(
                            Utils.getApp().externalCacheDir!!.absolutePath,
                            "BTMobilePro_v${AppUtils.getAppVersionName()}_" +
                                    "${TimeUtils.date2String(Date(), "yyyy-MM-dd_HH:mm:ss")}.zip"
                        )
                        try {
                            ZipUtils.zipFile(logFile, zipLogFile)
                        } finally {
                            zipOutputStream?.close()
                        }
                    } catch (e: Exception) {
                        XLog.e("压缩文件异常: ${e.message}")
                    }
                    // zipLogFile is assigned before zipping starts, so it is null here only when
                    // building its path threw. A failure inside zipFile still leads to the upload
                    // branch.
                    if (null == zipLogFile) {
                        countDownLatch.countDown()
                    } else {
                        // Upload metadata: the zip path, the time of this upload, the logged-in
                        // user's dorritroId, the saved device SN and a fixed platform label.
                        val params = LogFileParamsBean().apply {
                            filePath = zipLogFile.absolutePath
                            logGenerationTime = TimeUtils.date2String(Date(), "yyyy-MM-dd HH:mm:ss")
                            submitUserName = LMS.getInstance().localUserInfo.dorritroId
                            sn = SPUtils.getInstance().getString("deviceSn", "")
                            otherDescription = "Android"
                        }
                        // The callback receives the result holder and the latch. The wait below
                        // ends only when the latch is counted down.
                        LMS.getInstance().uploadLogFile(params, UpdateFileCallback(url, countDownLatch))
                    }
                } else {
                    XLog.e("上传文件不存在: ${logFile.path}")
                    countDownLatch.countDown()
                }
                // Blocks this IO worker with no timeout until the count reaches zero.
                countDownLatch.await()
                return@async url.element
            }.await()

            // After await the coroutine resumes on the viewModelScope dispatcher, the main thread,
            // so setting submitResult.value below runs on the main thread.
            val response = repository.feedback(title, content2, fileId)
            submitResult.value = response.body()
        }
    }
}
