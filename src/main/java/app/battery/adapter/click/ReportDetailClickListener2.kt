/*
 * On a tap, reads the report at the position captured at construction from the adapter's
 * reportList and passes it to the adapter's openReportDetail.
 */
package app.battery.adapter.click

import android.view.View
import com.dorritro.module.battery.adapter.ReportAdapter

class ReportDetailClickListener2(
    val adapter: ReportAdapter,
    val position: Int
) : View.OnClickListener  {
    override fun onClick(v: View) {
        val report = adapter.reportList[position]
        adapter.openReportDetail(report)
    }
}
