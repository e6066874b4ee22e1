/*
 * Data class event carrying one integer connectAction value.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBConnectEvent(val connectAction: Int)
