/*
 * Stores the picked date-format entry's name in the fragment's dateFormat and shows it in the
 * date-format field; the index is ignored.
 */
package com.dorritro.module.user.fragment

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import kotlinx.android.synthetic.main.fragment_person_system.*

class DateFormatSelectListener(fragment: PersonSystemFragment) : Function2<Int, SearchTypeBean.Data, Unit> {

    private val fragment = fragment

    override fun invoke(index: Int, item: SearchTypeBean.Data) {
        fragment.dateFormat = item.name
        fragment.person_date_format_edit.text = item.name
    }
}
