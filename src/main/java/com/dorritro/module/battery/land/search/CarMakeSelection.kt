/*
 * Item callback for the make step: stores the picked make on the activity, shows its name, blanks
 * the text of the model, year and group rows, and sets selectedStep to 2, so the model picker
 * unlocks while year and group stay locked.
 */
package com.dorritro.module.battery.land.search

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.module.battery.R

class CarMakeSelection(
    val activity: BatterySearchActivity,
): (Int, SearchTypeBean.Data) -> Unit {

    override fun invoke(position: Int, data: SearchTypeBean.Data) {
        activity.selectedMake = data
        activity.findViewById<SearchTypeView>(R.id.search_type2).setSelectText(activity.selectedMake.name)
        activity.findViewById<SearchTypeView>(R.id.search_type3).setSelectText("")
        activity.findViewById<SearchTypeView>(R.id.search_type4).setSelectText("")
        activity.findViewById<SearchTypeView>(R.id.search_type5).setSelectText("")
        activity.selectedStep = 2
    }

}
