package app.battery.report

import androidx.lifecycle.viewModelScope
import com.dorritro.module.battery.activity.report.ReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 报告记录列表 初始化查询
 *
 */
class ReportInitRunnable(val activity: ReportActivity) : Runnable {
    override fun run() {
        activity.showLoading("")
        // The page counter restarts at 1; load-more calls count up from here.
        activity.mode = 1
        // queryReportInit suspends (pending uploads first) and reads the database: off the main thread.
        activity.viewModel.viewModelScope.launch(Dispatchers.IO) {
            activity.viewModel.queryReportInit(activity.mode, activity.maxSelectCount)
        }
    }
}
