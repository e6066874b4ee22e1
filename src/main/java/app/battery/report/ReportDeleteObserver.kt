/*
 * Handles the delete result code for the report list: 200 ends loading, confirms, clears the
 * selection and resets both buttons; 300 ends loading and reports failure.
 */
package app.battery.report

import android.widget.Button
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.ReportActivity

/**
 * 报告记录列表 删除结果监听
 *
 */
class ReportDeleteObserver(val activity: ReportActivity) : Observer<Int> {
    override fun onChanged(code: Int?) {
        // Any other code, or null, matches no branch, so the loading indicator stays shown.
        when(code) {
            200 -> {
                activity.dismissLoading()
                activity.showToast(R.string.test_results_delete_success)
                activity.adapter.clearSelection()
                // Both branches reset the label and background; select-all stays enabled only if
                // items remain, so 0 items disables it.
                if (activity.adapter.itemCount == 0) {
                    activity.findViewById<Button>(R.id.report_select_all_btn).apply {
                        text = activity.getString(R.string.report_select_all)
                        setBackgroundResource(R.drawable.ui_btn_gradient_theme)
                        isEnabled = false
                    }
                }
                else {
                    activity.findViewById<Button>(R.id.report_select_all_btn).apply {
                        text = activity.getString(R.string.report_select_all)
                        setBackgroundResource(R.drawable.ui_btn_gradient_theme)
                        isEnabled = true
                    }
                }
                // The selection was just cleared, so delete stays off until the user selects
                // again.
                activity.findViewById<Button>(R.id.report_delete_btn).isEnabled = false
            }
            300 -> {
                activity.dismissLoading()
                activity.showToast(R.string.test_results_delete_failed)
            }
        }
    }
}
