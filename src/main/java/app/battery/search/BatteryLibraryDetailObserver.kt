/*
 * Fills the battery library detail screen from a fetched car detail. It ends loading, reveals the
 * scroll layout and writes the dimensions in millimetres and inches, the voltage and the cell
 * value into their text views. It also appends the detail's file URLs to the adapter.
 */
package app.battery.search

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.utils.BTUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatteryLibraryDetailActivity

/**
 * 电池库 详情结果 监听
 *
 */
class BatteryLibraryDetailObserver(val activity: BatteryLibraryDetailActivity) : Observer<ResponseBatteryCarDetail> {
    override fun onChanged(result: ResponseBatteryCarDetail?) {
        activity.dismissLoading()
        // The layout is revealed even when result is null, which leaves the fields as they were.
        activity.findViewById<NestedScrollView>(R.id.battery_library_detail_lay).visibility = View.VISIBLE
        if (null != result) {
            // The BCI text comes from the activity, not from the result.
            activity.findViewById<TextView>(R.id.fragment_search_second_bci_text).text = activity.bci
            activity.findViewById<TextView>(R.id.fragment_search_second_millimeter_l_text).text = BTUtils.formatFloat(result.length)
            activity.findViewById<TextView>(R.id.fragment_search_second_millimeter_w_text).text = BTUtils.formatFloat(result.width)
            activity.findViewById<TextView>(R.id.fragment_search_second_millimeter_h_text).text = BTUtils.formatFloat(result.height)
            // Inches are millimetres divided by 25.4. A length of "254" gives 10.0, which is
            // passed as "10.0" to formatFloat. An unparsable or empty string counts as 0f.
            activity.findViewById<TextView>(R.id.fragment_search_second_inches_l_text).text = BTUtils.formatFloat(((result.length.toFloatOrNull() ?: 0f) / 25.4f).toString())
            activity.findViewById<TextView>(R.id.fragment_search_second_inches_w_text).text= BTUtils.formatFloat(((result.width.toFloatOrNull() ?: 0f) / 25.4f).toString())
            activity.findViewById<TextView>(R.id.fragment_search_second_inches_h_text).text= BTUtils.formatFloat(((result.height.toFloatOrNull() ?: 0f) / 25.4f).toString())
            activity.findViewById<TextView>(R.id.fragment_search_second_volts_text).text= result.volt
            activity.findViewById<TextView>(R.id.fragment_search_second_cell_text).text= result.batteryUnit
            val data = ArrayList<String>()
            // File URLs keep the order of result.fileData.
            result.fileData.forEach { data.add(it.fileUrl) }
            Log.w("123","data:$data")

            // addAll appends without clearing, so each emission adds its URLs after those already
            // in the list.
            activity.searchDetailAdapter.reportList.addAll(data)
            activity.searchDetailAdapter.notifyDataSetChanged()
        }
    }
}
