/*
 * Stores a test report locally, then uploads it if a user is logged in. Before saving, it fills in
 * the report's type, device, user and creation time. On a successful upload, the stored row is
 * updated with the server result. All work runs in a fire-and-forget coroutine, so callers get no
 * result, and upload failures are only logged.
 */
package com.dorritro.btmobile.lib.repository

import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.http.repository.BatteryRepository
import com.dorritro.btmobile.lib.tools.GsonTool
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReportRepository {
    //报告数据处理
    fun saveReport(data: ReportEntity,type : Int,repository: BatteryRepository) {
        // This launch is not bound to any lifecycle and returns at once. The insert and the
        // network call run on the coroutine's dispatcher, not on the caller's thread.
        GlobalScope.launch {
            data.type = type
            data.device_type = BaseApplication.instance.bluetoothType
            // When no user id is stored, "0" is recorded.
            data.user_id = SPUtils.getInstance().getString("user_id","0")
            // With no active service the address is an empty string. The same fallback is used
            // again for the upload.
            data.device_sn = BaseApplication.instance.activeService?.deviceAddress ?:""
            // 保存为秒级时间戳
            data.create_time = System.currentTimeMillis() / 1000
            AppDatabase.getInstance(BaseApplication.instance.baseContext).reportData().insert(data)
            XLog.d("测试报告保存 类型:"+type+", 结果:"+data.toString())
            // Without a login, the report stays only in the local database.
            if(!UserInfoManager.getInstance().isLoggedIn()){
                return@launch
            }
            try {
                // If the response's data is null, `!!` throws. The catch below absorbs it, so the
                // row is left without the result.
                val result = repository.reportUpload(
                    BaseApplication.instance.activeService?.deviceAddress ?:"",
                    GsonTool.toJson2(data),
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
                        // Zone comes from the "show_one" preference, defaulting to the device
                        // zone's id. create_time is in seconds, so it is multiplied by
                        // 1000 for Date.
                        val formatTime = SPUtils.getInstance().getString("show_one", TimeZone.getDefault().id)
                        timeZone = TimeZone.getTimeZone(formatTime)
                    }.format(Date(data.create_time * 1000))).data!!
                Log.w("123","报告上传成功:"+result)
                // The row is matched by the create_time just written, and 1 is stored alongside
                // the server result.
                AppDatabase.getInstance(BaseApplication.instance.baseContext).reportData().updateReport(result,1,data.create_time)
            } catch (e: Exception) {
                // Exceptions are swallowed here. Nothing retries the upload, and the local report
                // keeps its pre-upload state.
                Log.w("123","报告上传失败:"+e.message)
            }
        }
    }
}
