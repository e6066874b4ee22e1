/*
 * On a tap, picks a result screen route from the type of the report at the bound position and
 * navigates there through ARouter, carrying the report.
 */
package app.battery.adapter.click

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.module.battery.adapter.ReportAdapter2

class ReportResultRouteClickListener(
    val adapter: ReportAdapter2,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val report = adapter.reportList[position]
        // Type 2 maps to the cranking result path, 3 to the charging result path and 1 to
        // /battery/result; any other value, for example 0 or 4, falls through to
        // /battery/system/result.
        val routeStr = when (report.type){
            2 -> "/battery/cranking/result"
            3 -> "/battery/charging/result"
            1 -> "/battery/result"
            else -> {
                "/battery/system/result"
            }
        }

        // The report travels as a Parcelable under the key "report", so the target screen must
        // read that same key.
        ARouter.getInstance().build(routeStr)
            .withParcelable("report", report)
            .navigation()
    }
}
