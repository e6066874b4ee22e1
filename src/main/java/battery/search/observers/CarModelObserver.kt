/*
 * Dismisses the loading indicator and, when a non-null SearchTypeBean arrives, opens a
 * SelectDialog of its entries. Taps are handled by CarModelSelection for the activity.
 */
package battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.land.search.BatterySearchActivity
import com.dorritro.module.battery.land.search.CarModelSelection

/**
 * 型号数据监听器
 */
class CarModelObserver(private val activity: BatterySearchActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        (t as SearchTypeBean?)?.let { bean ->
            val builder = SelectDialog.Builder(activity)
            builder.setList(bean)
            builder.onItemClick(CarModelSelection(activity))
            val dialog = builder.create()
            dialog.show()
        }
    }
}
