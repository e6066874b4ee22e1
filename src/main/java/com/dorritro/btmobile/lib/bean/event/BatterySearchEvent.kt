/*
 * Data class event carrying a read-only list of ResponseBatteryCarList.
 */
package com.dorritro.btmobile.lib.bean.event

import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList

data class BatterySearchEvent(val data: List<ResponseBatteryCarList>)
