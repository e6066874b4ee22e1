/*
 * Logs each emitted report and records it through logTestResult with the flag false and an empty
 * message; a value that is not a ReportEntity fails the cast.
 */
package battery.demo.observer

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.demo.BatteryTestDemoActivity

class DemoResultObserver(val activity: BatteryTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        val result = t as ReportEntity
        XLog.i("result: $result")
        activity.logTestResult(result, false, "")
    }
}
