/*
 * Checks on a background coroutine whether the server offers a newer app version and posts that
 * version to a one-shot live event for the UI to observe. The network request is skipped when a
 * timestamp stored under "version_check_date" falls within the current local day. Any exception is
 * logged and swallowed, so on failure observers receive nothing.
 */
package com.dorritro.btmobile.lib.bean.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.response.ResponseLastVersion
import com.dorritro.btmobile.lib.http.repository.AppRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *
 * 检查最新版本VM
 *
 */
class VersionViewModel: BaseViewModel() {

    val updateLiveData = SingleLiveEvent<ResponseLastVersion>()

    private val appRepository = AppRepository()

    /**
     * Each call launches a new coroutine on the IO dispatcher, and the coroutine is cancelled when
     * the view model is cleared.
     */
    fun checkVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                //判断今天是否有版本更新
                val VERSION_CHECK_DATE = "version_check_date"

                // If the key is missing, the default 0L is earlier than today's midnight, so the
                // check goes ahead.
                val dateMillis = SPUtils.getInstance().getLong(VERSION_CHECK_DATE,0L)
                //当天0时0分
                val calen = Calendar.getInstance()
                calen.set(Calendar.HOUR_OF_DAY, 0)
                calen.set(Calendar.SECOND, 0)
                calen.set(Calendar.MINUTE, 0)
                calen.set(Calendar.MILLISECOND, 0)
                val todayStartDate = calen.timeInMillis

                // The window runs from today's midnight up to 86,400,000 ms later, with the end
                // excluded. A stored time of 09:00 today returns early, while a stored time from
                // yesterday lets the request run.
                if(dateMillis >= todayStartDate && dateMillis < todayStartDate + (1000 * 60 * 60 * 24)){
                    //今天无版本更新提示
                    Log.w("123", "今天已有版本更新提示")
                    return@launch
                }

                val request = appRepository.getVersion("BT_Mobile_Pro")
                val responseLastVersion = request.data
                // If the response carries no data, nothing is posted.
                responseLastVersion?.let {
                    //判断是否需要更新
                    //如果服务器版本 > 当前版本  可以升级
                    if (it.versionNum > AppUtils.getAppVersionCode()) {
                        val currentVersion = AppUtils.getAppVersionCode()
                        if (it.versionNum > currentVersion) {
                            XLog.e("提示用户下载更新")
                            // postValue is used because this runs off the main thread, and the
                            // value is delivered on the main thread.
                            updateLiveData.postValue(it)
                        }
                    }
                }
            }catch (e:Exception){
                Log.w("123", "检测异常: ${e.message}" )
            }
        }
    }
}
