package com.dorritro.btmobile.lib.bean.event.ble

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

/**
 * 搜索结果
 */
data class BluetoothSearchResultEvent(
    val type: Int,
    val result: SearchResult?,
    val deviceType: Int?,
    val bondedList: List<SearchResult>?,
    val newList: List<SearchResult>?,
)
