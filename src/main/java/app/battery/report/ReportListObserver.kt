/*
 * Applies a fetched batch of reports to the list. When activity.mode is 1, the batch replaces the
 * adapter contents and the pull-to-refresh ends. Any other value appends the batch and ends the
 * load-more. The buttons are then re-evaluated.
 */
package app.battery.report

import android.widget.Button
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.db.ReportEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.ReportActivity

/**
 * 报告记录列表 拉取结果监听
 *
 */
class ReportListObserver(val activity: ReportActivity) : Observer<List<ReportEntity>> {

    override fun onChanged(reports: List<ReportEntity>?) {
        activity.dismissLoading()
        if (activity.mode == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.report_recycler_lay).finishRefresh()
            // The list must be non-null, or the !! throws.
            activity.adapter.setReports(reports!!)
        }
        else {
            activity.findViewById<SmartRefreshLayout>(R.id.report_recycler_lay).finishLoadMore()
            activity.adapter.appendReports(reports!!)
        }

        // Select-all works only while rows are present; delete waits for a new selection.
        activity.findViewById<Button>(R.id.report_select_all_btn).isEnabled = (activity.adapter.itemCount > 0)
        activity.findViewById<Button>(R.id.report_delete_btn).isEnabled = false
    }
}
