/*
 * Forwards a tap on a search row to the adapter's listener with the captured position and the
 * bean's bciGroupNo; with no listener set, the tap is ignored.
 */
package app.battery.adapter.click

import android.view.View
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.adapter.SearchFirstAdapter

class SearchFirstClickListener(
    val adapter: SearchFirstAdapter,
    val position: Int,
    val data: BatterySearchBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onItemClick(position, data.bciGroupNo)
    }
}
