/*
 * Data class event with an integer action, also defaulting to 0.
 */
package com.dorritro.btmobile.lib.bean.event

data class BluetoothRespEvent(val action: Int = 0)
