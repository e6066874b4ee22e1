/*
 * Logs each report at info level through XLog and then passes it unchanged to the battery
 * fragment's handleResult.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryReportObserver(private val fragment : SystemBatteryFragment) : Observer<ReportEntity> {
    override fun onChanged(result : ReportEntity) {
        XLog.i("result: $result")
        fragment.handleResult(result)
    }

}
