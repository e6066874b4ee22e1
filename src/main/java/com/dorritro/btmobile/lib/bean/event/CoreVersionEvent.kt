/*
 * Event pairing an integer action code with a version info string.
 */
package com.dorritro.btmobile.lib.bean.event

data class CoreVersionEvent(val action: Int, val versionInfo: String)
