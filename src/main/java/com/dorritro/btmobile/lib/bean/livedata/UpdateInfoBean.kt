/*
 * Immutable record of whether an update exists, with its name, info and both version strings.
 */
package com.dorritro.btmobile.lib.bean.livedata

data class UpdateInfoBean(
    val hasUpdate: Boolean,
    val name: String,
    val info: String,
    val remoteVersion: String,
    val localVersion: String
)
