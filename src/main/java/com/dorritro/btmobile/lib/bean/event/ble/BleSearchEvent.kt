/*
 * Event holding a single integer type code for a BLE search.
 */
package com.dorritro.btmobile.lib.bean.event.ble

data class BleSearchEvent(val type: Int)
