/*
 * Logs each cranking report at info level through XLog and passes it unchanged to the cranking
 * fragment's applyReport.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment

class CrankingReportObserver(private val fragment : SystemCrankingFragment) : Observer<ReportEntity> {
    override fun onChanged(result : ReportEntity) {
        XLog.i("result: $result")
        fragment.applyReport(result)
    }

}
