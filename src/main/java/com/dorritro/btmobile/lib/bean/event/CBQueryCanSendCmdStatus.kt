/*
 * Data class event holding a single integer type field.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBQueryCanSendCmdStatus(val type: Int)
