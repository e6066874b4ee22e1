/*
 * Item callback for the first step: highlights the tapped position in the tab strip and scrolls to
 * it, stores the type, shows its name and blanks every later row. It then sets selectedStep back
 * to 1, so of the later pickers only make opens.
 */
package com.dorritro.module.battery.land.search

import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.module.battery.R

class CarTypeSelection(
    val activity: BatterySearchActivity,
) : (Int, SearchTypeBean.Data) -> Unit {

    override fun invoke(position: Int, data: SearchTypeBean.Data) {
        // The position is used directly as the tab index, so the picked list and the tab strip
        // must share the same order.
        activity.tabAdapter.setSelectedIndex(position)
        // Rebinding every tab lets both the old and the new highlighted tab redraw.
        activity.tabAdapter.notifyDataSetChanged()
        activity.findViewById<RecyclerView>(R.id.search_tab).smoothScrollToPosition(position)
        activity.selectedType = data
        activity.findViewById<SearchTypeView>(R.id.search_type1).setSelectText(activity.selectedType.name)
        activity.findViewById<SearchTypeView>(R.id.search_type2).setSelectText("")
        activity.findViewById<SearchTypeView>(R.id.search_type3).setSelectText("")
        activity.findViewById<SearchTypeView>(R.id.search_type4).setSelectText("")
        activity.findViewById<SearchTypeView>(R.id.search_type5).setSelectText("")
        activity.selectedStep = 1
    }

}
