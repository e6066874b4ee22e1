/*
 * Data class event carrying a single integer type value.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBGetConnectEvent(val type: Int)
