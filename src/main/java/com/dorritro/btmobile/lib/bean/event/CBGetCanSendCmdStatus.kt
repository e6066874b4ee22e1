/*
 * Data class event carrying one Boolean canSendCmdStatus flag.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBGetCanSendCmdStatus(val canSendCmdStatus: Boolean)
