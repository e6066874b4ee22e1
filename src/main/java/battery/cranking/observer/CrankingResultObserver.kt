/*
 * Logs each report emitted to this observer and passes it to the cranking test activity's
 * navigateToResult.
 */
package battery.cranking.observer

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity

class CrankingResultObserver(val activity: CrankingTestActivity): Observer<ReportEntity> {
    override fun onChanged(t: ReportEntity?) {
        // A null emission throws here, before logging or navigation.
        val result: ReportEntity = t!!
        XLog.i("result: $result")
        activity.navigateToResult(result)
    }
}
