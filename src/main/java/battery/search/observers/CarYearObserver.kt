/*
 * Turns year data into a list of strings and shows it in a SelectDialog through setItems, rather
 * than passing the bean as the other selection observers do. Taps go to CarYearSelection. A null
 * value only dismisses the loading indicator.
 */
package battery.search.observers

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.land.search.BatterySearchActivity
import com.dorritro.module.battery.land.search.CarYearSelection

/**
 * 年份数据监听器
 */
class CarYearObserver(private val activity: BatterySearchActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        (t as SearchTypeBean?)?.let { bean ->
            val yearList: ArrayList<String>
            // When the first entry's name is "1000", the picker shows only the search_all_year
            // label. An empty list falls through to the plain mapping.
            if (TextUtils.equals(bean.list.firstOrNull()?.name, "1000")) {
                yearList = arrayListOf(activity.getString(R.string.search_all_year))
            } else {
                @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                yearList = ArrayList(bean.list.map { it.name })
            }
            val builder = SelectDialog.Builder(activity)
            builder.setItems(yearList)
            builder.onItemClick(CarYearSelection(activity))
            val dialog = builder.create()
            dialog.show()
        }
    }
}
