package com.dorritro.btmobile.lib.bean.event

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

/**
 * 经典蓝牙搜索结果
 */
data class ClassicBluetoothSearchEvent(
    val eventType: Int,
    val result: SearchResult?,
    val deviceType: Int?,
    val bondedList: List<SearchResult>?,
    val newList: List<SearchResult>?,
)
