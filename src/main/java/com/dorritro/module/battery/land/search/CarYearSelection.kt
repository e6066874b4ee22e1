/*
 * Item callback for the year step: stores the year, shows it, blanks the group row and sets
 * selectedStep to 4, which unlocks the group picker in the activity.
 */
package com.dorritro.module.battery.land.search

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.module.battery.R

class CarYearSelection(
    val activity: BatterySearchActivity
): (Int, SearchTypeBean.Data) -> Unit {

    override fun invoke(position: Int, data: SearchTypeBean.Data) {
        activity.selectedYear = data
        activity.findViewById<SearchTypeView>(R.id.search_type4).setSelectText(activity.selectedYear.name)
        activity.findViewById<SearchTypeView>(R.id.search_type5).setSelectText("")
        activity.selectedStep = 4
    }

}
