/*
 * Data class event with an integer action, defaulting to 0.
 */
package com.dorritro.btmobile.lib.bean.event

data class BluetoothReqEvent(val action: Int = 0)
