/*
 * Keeps the battery report list in step between a local Room database and the server, and sends
 * results to the screen through two single-fire live events. When the user is logged in,
 * queryReportInit first uploads local reports that are not yet uploaded, then queries the server
 * page. Logged-out users only ever see reports read from the local database. Deletion takes the
 * same split: it goes to the server and then the database, or to the database alone.
 */
package com.dorritro.module.battery.activity.report

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.http.repository.BatteryRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.tools.GsonTool
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportViewModel : BaseViewModel(){

    private val repository = BatteryRepository()

    /**
     * Posted by deleteReport: 200 once every item is deleted, 300 if any step throws.
     */
    val operationResult = SingleLiveEvent<Int>()//更新操作结果

    /**
     * Filled by queryReport, either from the server page or from the local rows of the stored user
     * id.
     */
    val reportList = SingleLiveEvent<MutableList<ReportEntity>>()//更新列表

    /**
     * 上传本地报告
     */
    private suspend fun uploadTask() {
        try {
            val mDatabase: AppDatabase = AppDatabase.getInstance(BaseApplication.instance.baseContext)
            val dao = mDatabase.reportData()
            //上传本地数据
            val showId = SPUtils.getInstance().getString("user_id","0")!!
            // Flag 0 marks reports not yet uploaded; if no user id is stored, "0" is used as the
            // key.
            val pendingReports = dao.queryByHasUpload(showId,0)
            XLog.e("有"+pendingReports.size+"条数据待上传")
            for (report in pendingReports) {
                val id = report.device_sn
                val testInfo = GsonTool.toJson2(report)
                // create_time is stored in seconds, so 1700000000 becomes 1700000000000 ms for
                // Date.
                val date = Date(report.create_time*1000)
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The time zone id comes from the "show_one" preference; the device default is
                // used when none is saved.
                val well = SPUtils.getInstance().getString("show_one", TimeZone.getDefault().id)
                format.timeZone = TimeZone.getTimeZone(well)
                val testTime = format.format(date)
                val response = repository.reportUpload(id, testInfo, testTime)
                // Writes the response data into the row matched by create_time and sets the upload
                // flag to 1, so the next pass skips this report.
                dao.updateReport(response.data!!,1,report.create_time)
            }
        }catch (e: Exception){
            Log.w("123","报告上传失败:${e.message}")
        }
    }

    /**
     * 初始查询
     */
    suspend fun queryReportInit(currentPage: Int,pageSize:Int) = coroutineScope {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            // The upload is awaited before the query, so the server page already holds the reports
            // just uploaded.
            val task = async {
                uploadTask()
            }
            task.await()
            queryReport(currentPage,pageSize)
        }else{
            queryReport(currentPage,pageSize)
        }
    }

    /**
     * 查询报告
     */
    fun queryReport(currentPage: Int,pageSize:Int) {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            launchUI {
                val response = repository.reportQuery(currentPage, pageSize, "")
                //可用报告
                val mutableList = mutableListOf<ReportEntity>()
                // A record whose JSON fails to parse is logged and left out; every other record
                // gets its server id and an upload flag of 1.
                for (item in response.data!!.records) {
                    try {
                        val testInfo = item.testInfo
                        // 处理转义字符并解析JSON
                        val processedJson = testInfo.replace("\\\"", "\"")
                        val data = Gson().fromJson(processedJson, ReportEntity::class.java)
                        data.test_report_id = item.testReportId
                        data.has_upload = 1
                        mutableList.add(data)
                    } catch (s: Exception) {
                        Log.e("123","json解析失败:${s.message}")
                    }
                }
                delay(500)
                reportList.postValue(mutableList)
            }
        } else {
            // Runs on the IO dispatcher, which is why postValue is used instead of setValue.
            viewModelScope.launch (Dispatchers.IO){
                val mDatabase: AppDatabase = AppDatabase.getInstance(BaseApplication.instance.baseContext)
                val dao = mDatabase.reportData()
                val userId = SPUtils.getInstance().getString("user_id","0")!!
                val data = dao.getByUserIdShow(userId)
                delay(500)
                reportList.postValue(data)
            }
        }
    }

    /**
     * 指定删除
     */
    fun deleteReport(data: HashMap<Long, ReportEntity>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mDatabase: AppDatabase = AppDatabase.getInstance(BaseApplication.instance.baseContext)
                val dao = mDatabase.reportData()
                // Logged-in deletes go by test_report_id, first on the server and then in the
                // local table; logged-out deletes go by the local row id.
                if (UserInfoManager.getInstance().isLoggedIn()){
                    for (item in data) {
                        repository.reportDelete(item.value.test_report_id)
                        dao.updateReportForDelete(item.value.test_report_id)
                    }
                } else {
                    for (item in data) {
                        dao.updateReportForIdDelete(item.value.id)
                    }
                }
                Log.w("123","删除成功:${Thread.currentThread().name}")
                delay(1000)
                operationResult.postValue(200)
            }catch (r: Exception){
                Log.w("123","删除错误:${r.message}")
                operationResult.postValue(300)
            }
        }
    }

}
