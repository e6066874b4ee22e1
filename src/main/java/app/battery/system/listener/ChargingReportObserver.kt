/*
 * Logs each report at info level and hands it to the charging fragment's resultData, keeping the
 * fragment in a private property that the constructor parameter sets.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment

class ChargingReportObserver(fragment : SystemChargingFragment) : Observer<ReportEntity> {
    private val fragment : SystemChargingFragment = fragment
    override fun onChanged(result : ReportEntity) {
        XLog.i("result: $result")
        fragment.resultData(result)
    }

}
