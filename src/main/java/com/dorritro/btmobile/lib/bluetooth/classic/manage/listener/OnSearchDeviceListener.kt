package com.dorritro.btmobile.lib.bluetooth.classic.manage.listener

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

/**
 * 蓝牙搜索回调
 */
interface OnSearchDeviceListener {
    //开始搜索
    fun onStartDiscovery()

    //搜索到新设备, type 0:未配对, 1:已配对
    fun onNewDeviceFound(searchResult: SearchResult, type: Int)

    //搜索结束
    fun onSearchFinished(bondedDevices: MutableList<SearchResult>?, foundDevices: MutableList<SearchResult>?)

    //搜索出错
    fun onError(e: Exception?)
}
