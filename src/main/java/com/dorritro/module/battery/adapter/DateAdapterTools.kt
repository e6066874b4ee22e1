/*
 * Turns grouped vehicle search results into one flat list of battery rows, one row for each car
 * entry, in order.
 */
package com.dorritro.module.battery.adapter

import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.btmobile.lib.bean.adapter.HeadData
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList

/**
 * Tools for DateAdapters.
 */
object DateAdapterTools {

    /**
     * Every null text field becomes an empty string. Example: groups with two cars and one car
     * give three beans, with headData only on beans 0 and 2; a group with an empty carList adds no
     * bean, so its heading never appears.
     */
    @JvmStatic
    fun toSearchBeans(dataList : List<ResponseBatteryCarList>): ArrayList<BatterySearchBean> {
        val reData = ArrayList<BatterySearchBean>()
        if(dataList.isNotEmpty()){
            dataList.forEach {
                // Reset for each group so that each heading lands on that group's own first bean.
                var isFirst = true
                it.carList.forEach { car ->
                    val bean = BatterySearchBean()
                    bean.ampHour = car.ampHour ?: ""
                    bean.bciGroupNo = car.bciNo ?: ""
                    bean.cca = car.cca ?: ""
                    bean.notes = car.notes ?: ""
                    bean.type = car.carPowerTypeName ?: ""
                    if(isFirst){
                        val headData = HeadData(
                            it.carCategoryName ?: "",
                            it.carEngineName ?: "",
                            it.carBrandName ?: "",
                            it.carModelName ?: "",
                            it.carAreaName ?: "",
                            it.carYear ?: "")
                        bean.headData = headData
                    }
                    reData.add(bean)
                    isFirst = false
                }
            }
        }
        return reData
    }

}
