package battery.demo.observer

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.demo.CrankingDemoActivity

/**
 * Logs each report from the demo cranking test and passes it to the demo activity's resultData; a
 * null emission throws before either step.
 */
class CrankingDemoResultObserver(val activity: CrankingDemoActivity): Observer<ReportEntity> {
    override fun onChanged(t: ReportEntity?) {
        val result: ReportEntity = t!!
        XLog.i("result: $result")
        activity.resultData(result)
    }
}
