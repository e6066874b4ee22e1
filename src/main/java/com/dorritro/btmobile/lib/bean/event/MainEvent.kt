package com.dorritro.btmobile.lib.bean.event

/**
 * 首页事件传递
 */

data class MainEvent(val action : Int)
