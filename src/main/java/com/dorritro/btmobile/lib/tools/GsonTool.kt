/*
 * Serializes a stored report entity to JSON by copying its fields into a ReportBean and handing
 * only that bean to Gson, so the JSON shape follows ReportBean rather than the entity.
 */
package com.dorritro.btmobile.lib.tools

import com.google.gson.Gson
import com.dorritro.btmobile.lib.bean.http.ReportBean
import com.dorritro.btmobile.lib.db.ReportEntity

object GsonTool {

    @JvmStatic
    fun toJson2(bean: ReportEntity): String {
        // Arguments are positional, so their order must match ReportBean's constructor parameters;
        // swapping two neighbours of the same type would still compile but would put values in the
        // wrong JSON fields.
        val bean_res = ReportBean(
            bean.battery_capacity,
            bean.battery_cca,bean.battery_ratings,
            bean.battery_resistance,
            bean.battery_soc,
            bean.battery_soh,
            bean.battery_standard,
            bean.battery_test_status,
            bean.battery_type,
            bean.battery_vol,
            bean.charging_loaded_vol,
            bean.charging_noLoad_vol,
            bean.charging_ripple,
            bean.charging_test_status,
            bean.cranking_test_status,
            bean.cranking_time,
            bean.cranking_vol,
            bean.cranking_min_vol,
            bean.cranking_voltage_arr,
            bean.charging_voltage_arr,
            bean.cranking_min_index,
            bean.cranking_start_index,
            bean.charging_load_index,
            bean.charging_unload_index,
            bean.create_time,
            bean.device_type,
            bean.type,
            bean.user_id,)

        // Gson is used with default settings, so null fields are left out of the output.
        return Gson().toJson(bean_res)
    }

}
