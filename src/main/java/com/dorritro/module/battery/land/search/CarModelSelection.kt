/*
 * Item callback for the model step: stores the model on the activity, shows its name, blanks the
 * year and group rows and sets selectedStep to 3, unlocking the year picker but not the group
 * picker.
 */
package com.dorritro.module.battery.land.search

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.module.battery.R

class CarModelSelection(
    val activity: BatterySearchActivity,
) : (Int, SearchTypeBean.Data) -> Unit {

    override fun invoke(position: Int, data: SearchTypeBean.Data) {
        activity.selectedModel = data
        activity.findViewById<SearchTypeView>(R.id.search_type3).setSelectText(activity.selectedModel.name)
        activity.findViewById<SearchTypeView>(R.id.search_type4).setSelectText("")
        activity.findViewById<SearchTypeView>(R.id.search_type5).setSelectText("")
        activity.selectedStep = 3
    }

}
