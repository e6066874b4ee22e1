/*
 * Pairs a numeric code with a message text.
 */
package com.dorritro.module.battery.bean

data class BatteryTestTip(
    val code: Int,
    val msg: String,
) {
    override fun toString(): String {
        return "BatteryTestTip(code=$code, msg=$msg)"
    }
}
