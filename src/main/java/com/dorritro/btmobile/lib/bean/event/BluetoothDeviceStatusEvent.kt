/*
 * Data class event holding one integer status value in statue.
 */
package com.dorritro.btmobile.lib.bean.event

data class BluetoothDeviceStatusEvent(
    val statue: Int
)
