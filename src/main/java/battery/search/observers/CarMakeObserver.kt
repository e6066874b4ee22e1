/*
 * Dismisses the loading indicator and, when a non-null SearchTypeBean arrives, opens a
 * SelectDialog listing its entries. A tap on an entry goes to CarMakeSelection for the activity.
 */
package battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.land.search.BatterySearchActivity
import com.dorritro.module.battery.land.search.CarMakeSelection

/**
 * 制造商数据监听器
 */
class CarMakeObserver(private val activity: BatterySearchActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        (t as SearchTypeBean?)?.let { bean ->
            val builder = SelectDialog.Builder(activity)
            builder.setList(bean)
            builder.onItemClick(CarMakeSelection(activity))
            val dialog = builder.create()
            dialog.show()
        }
    }
}
