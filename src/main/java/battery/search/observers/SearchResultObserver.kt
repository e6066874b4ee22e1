/*
 * Stores the car search result on the activity and posts it on the default EventBus as a
 * BatterySearchEvent, so subscribers get the same list that the activity holds.
 */
package battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.module.battery.land.search.BatterySearchActivity
import org.greenrobot.eventbus.EventBus

/**
 * 搜索结果数据监听器
 */
class SearchResultObserver(private val activity: BatterySearchActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        @Suppress("UNCHECKED_CAST")
        activity.carList = t as ArrayList<ResponseBatteryCarList>
        EventBus.getDefault().post(BatterySearchEvent(activity.carList))
    }
}
