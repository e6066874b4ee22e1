/*
 * Toggles a report in the adapter's reportMap selection, keyed by itemId, then tells the adapter's
 * itemClickListener about the new selection state.
 */
package app.battery.adapter.click

import android.view.View
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.adapter.ReportAdapter2

class ReportSelectClickListener2(
    val adapter: ReportAdapter2,
    val itemId: Long,
    val data: ReportEntity,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.reportMap.containsKey(itemId)) {
            adapter.reportMap.remove(itemId)
        } else {
            adapter.reportMap[itemId] = data
        }
        // The second argument is true while anything is selected, and the third is true only when
        // the selection size equals itemCount; with 5 items, the fifth distinct selection makes it
        // true.
        adapter.itemClickListener?.onItemSelected(position, adapter.reportMap.isNotEmpty(), adapter.reportMap.size == adapter.itemCount)
    }
}
