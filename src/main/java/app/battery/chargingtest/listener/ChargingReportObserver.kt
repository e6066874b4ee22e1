/*
 * Receives a queried report from LiveData, logs it and passes it to the charging test activity's
 * navigateToResult.
 */
package app.battery.chargingtest.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.charging.ChargingTestActivity

/**
 * 报告查询数据
 */
class ChargingReportObserver(private val activity: ChargingTestActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // The emitted value must be a non-null ReportEntity for this cast to succeed.
        val t1 = t as ReportEntity
        XLog.i("result: $t1")
        activity.navigateToResult(t1)
    }
}
