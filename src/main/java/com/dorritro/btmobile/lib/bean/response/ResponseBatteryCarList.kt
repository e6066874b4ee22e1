/*
 * Mutable holder for one vehicle's battery lookup, with its brand, category, model, year, engine
 * and area names and the batteries listed for it.
 */
package com.dorritro.btmobile.lib.bean.response

import java.util.ArrayList

class ResponseBatteryCarList {
    var languageId = 0

    var carBrandName: String? = ""

    var carCategoryName: String? = ""

    var carModelName: String? = ""

    var carYear: String? = ""

    var carEngineName: String? = ""

    var carAreaName: String? = ""

    var carList = ArrayList<Car>()

    data class Car(
        val bciNo: String = "",
        val cca: String = "",
        val ampHour: String = "",
        val notes: String = "",
        val carPowerTypeName: String = ""
    )
}
