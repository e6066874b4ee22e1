/*
 * Event holding a single integer type code for a name result.
 */
package com.dorritro.btmobile.lib.bean.event.ble

data class BluetoothNameResultEvent(val type: Int)
