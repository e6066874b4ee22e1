/*
 * Fills the second search screen with car detail data: the size in millimetres and inches, volts,
 * cell count, the fragment's bci value and the image URLs for the adapter. The progress indicator
 * is dismissed and the data layout made visible for every value, null included. Only a non-null
 * ResponseBatteryCarDetail fills in the fields.
 */
package battery.search.observers.second

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.utils.BTUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.land.search.fragment.BatterySearchSecondFragment

/**
 * 车辆详情数据监听器
 */
class SecondFragmentDataObserver(private val fragment: BatterySearchSecondFragment) : Observer<Any> {
    override fun onChanged(t: Any?) {
        fragment.dismissProgress()
        fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_search_second_data_lay).visibility = View.VISIBLE
        (t as ResponseBatteryCarDetail?)?.let { detail ->
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_bci_text).text =
                fragment.bci
            // Millimetre values are passed to formatFloat as the strings they arrive as.
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_l_text).text =
                BTUtils.formatFloat(detail.length)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_w_text).text =
                BTUtils.formatFloat(detail.width)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_h_text).text =
                BTUtils.formatFloat(detail.height)
            // Inches are millimetres divided by 25.4, so "254" becomes 10.0 and is formatted from
            // "10.0". Text that does not parse as a number counts as 0.
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_inches_l_text).text =
                BTUtils.formatFloat(((detail.length.toFloatOrNull() ?: 0f) / 25.4f).toString())
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_inches_w_text).text =
                BTUtils.formatFloat(((detail.width.toFloatOrNull() ?: 0f) / 25.4f).toString())
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_inches_h_text).text =
                BTUtils.formatFloat(((detail.height.toFloatOrNull() ?: 0f) / 25.4f).toString())
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_volts_text).text =
                detail.volt
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_cell_text).text =
                detail.batteryUnit
            // Collects one URL for each file entry, in the order the detail lists them.
            val images = ArrayList<String>()
            for (fileData in detail.fileData) {
                images.add(fileData.fileUrl)
            }
            val adapter = fragment.adapter
            // The URLs are added after whatever reportList already holds, and the adapter is then
            // told to redraw everything.
            adapter.reportList.addAll(images)
            adapter.notifyDataSetChanged()
        }
    }
}
