/*
 * Starts a battery library search on click. After a double-click check it shows loading and asks
 * the view model for group numbers using the selected type, make, model and year.
 */
package app.battery.search

import android.text.TextUtils
import android.view.View
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatteryLibraryActivity

/**
 * 电池库 搜索
 *
 */
class BatteryLibrarySearchClickListener(val activity: BatteryLibraryActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A tap that CheckDoubleClick flags returns before any loading or request.
        if (CheckDoubleClick.isDoubleClick()) return

        val loadingTipStr = activity.getString(R.string.bluetooth_loading_tip)
        activity.showLoading(loadingTipStr)
        val data = SearchTypeBean.Data(
            0,
            if (TextUtils.equals(activity.selectedYear.name, activity.getString(R.string.search_all_year))) {
                "1000"
            }
            else {
                activity.selectedYear.name
            }
        )
        activity.viewModel.getGroupNo(activity.selectedType, activity.selectedMake, activity.selectedModel, data)
    }
}
