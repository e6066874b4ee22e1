/*
 * On receiving the total read count, marks the voltage test demo as stopped, then logs and shows a
 * summary of sample count, delay, last voltage and number of reads.
 */
package battery.demo.observer

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.VolTestDemoActivity

class VolTestSummaryObserver(val activity: VolTestDemoActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        val totalCount = t as Int?
        activity.setRunning(false)
        val resultText = "压力测试, 电压测试结束, 一共测试" + activity.sampleCount + "次，间隔" + activity.delayMs + "ms，电压" + activity.standardVoltage + "V，读取电压" + totalCount + "次"
        XLog.i(resultText)
        // The yes button is given an empty handler.
        TipDialog.Builder(activity)
            .setMessage(resultText)
            .setPositiveButtonRes(R.string.app_yes) {
            }
            .create().show()
    }
}
