/*
 * Receives a queried report from LiveData, logs it and passes it to the battery test activity's
 * resultData; the emitted value must be a non-null ReportEntity for the cast to succeed.
 */
package app.battery.batterytest.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.battery.BatteryTestActivity

/**
 * 报告查询数据
 */
class BatteryTestReportObserver(private val activity: BatteryTestActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val t1 = t as ReportEntity
        XLog.i("result: $t1")
        activity.resultData(t1)
    }
}
