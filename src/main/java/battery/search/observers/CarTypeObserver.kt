/*
 * Handles vehicle-type data by first refreshing the activity's tab adapter with the new bean and
 * then opening a SelectDialog of the same entries. Taps go to CarTypeSelection. A null value only
 * dismisses the loading indicator.
 */
package battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.land.search.BatterySearchActivity
import com.dorritro.module.battery.land.search.CarTypeSelection

/**
 * 车辆类型数据监听器
 */
class CarTypeObserver(private val activity: BatterySearchActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        (t as SearchTypeBean?)?.let { bean ->
            // 用新的类型数据刷新标签列表
            val adapter = activity.tabAdapter
            // Empties the list of the bean being replaced before the adapter is pointed at the new
            // bean.
            adapter.bean.list.clear()
            adapter.bean = bean
            adapter.notifyDataSetChanged()
            val builder = SelectDialog.Builder(activity)
            builder.setList(bean)
            builder.onItemClick(CarTypeSelection(activity))
            val dialog = builder.create()
            dialog.show()
        }
    }
}
