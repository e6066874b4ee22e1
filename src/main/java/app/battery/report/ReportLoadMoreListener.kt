/*
 * Requests the next batch on pull-up by advancing activity.mode. ReportListObserver treats any
 * mode above 1 as a signal to append rather than replace.
 */
package app.battery.report

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dorritro.module.battery.activity.report.ReportActivity

/**
 * 报告记录列表 上拉加载更多
 *
 */
class ReportLoadMoreListener(val activity: ReportActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.mode++
        activity.viewModel.queryReport(activity.mode, activity.maxSelectCount)
    }
}
