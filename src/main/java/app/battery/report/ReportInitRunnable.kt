package app.battery.report

import com.dorritro.module.battery.activity.report.ReportActivity

/**
 * 报告记录列表 初始化查询
 *
 */
class ReportInitRunnable(val activity: ReportActivity) : Runnable {
    override fun run() {
        activity.showLoading("")
        // The page counter restarts at 1; load-more calls count up from here.
        activity.mode = 1
        activity.viewModel().queryReportInit(activity.mode, activity.maxSelectCount)
    }
}
