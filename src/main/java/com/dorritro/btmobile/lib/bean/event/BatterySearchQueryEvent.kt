/*
 * Data class event carrying a single integer action value.
 */
package com.dorritro.btmobile.lib.bean.event

data class BatterySearchQueryEvent(val action: Int)
