package com.dorritro.btmobile.lib.bean.response

/**
 * 检测是否有最新版本响应体
 */
data class ResponseLastVersion(
        //最新版本下载地址
        val fileUrl: String,
        val fileId: String,
        val information: String,
        val versionName: String,
        //最新版本
        val versionNum: Double
)
