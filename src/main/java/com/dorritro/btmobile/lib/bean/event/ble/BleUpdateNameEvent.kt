/*
 * Event holding one name string as its only field, nothing else.
 */
package com.dorritro.btmobile.lib.bean.event.ble

data class BleUpdateNameEvent(val name: String)
