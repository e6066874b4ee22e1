/*
 * Forwards a tap on a search row to the adapter's itemClickListener with the row position and the
 * bean's bciGroupNo captured at construction; nothing happens while no listener is set.
 */
package app.battery.adapter.click

import android.view.View
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.adapter.LibraryFirstAdapter

class LibraryFirstClickListener(
    val adapter: LibraryFirstAdapter,
    val position: Int,
    val data: BatterySearchBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(position, data.bciGroupNo)
    }
}
