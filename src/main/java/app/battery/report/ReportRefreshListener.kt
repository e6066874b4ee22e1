/*
 * Restarts the list on pull-down. Setting activity.mode back to 1 makes ReportListObserver replace
 * the adapter contents, and later load-more calls count up from 1.
 */
package app.battery.report

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dorritro.module.battery.activity.report.ReportActivity

/**
 * 报告记录列表 下拉刷新
 *
 */
class ReportRefreshListener(val activity: ReportActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.mode = 1
        activity.viewModel.queryReport(activity.mode, activity.maxSelectCount)
    }
}
