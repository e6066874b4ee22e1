/*
 * Carries an action code plus an optional error byte and version text.
 */
package com.dorritro.btmobile.lib.bean.livedata

/**
 * Omitting the optional fields leaves the error byte at zero and the version text empty.
 */
data class UpdatePackageBean(
    val action: Int,
    val errorByte: Byte = 0x00,
    val versionInfo: String = "",
)
