/*
 * Event carrying raw bytes, with timeout defaulting to 5000 and count to 3.
 */
package com.dorritro.btmobile.lib.bean.event

data class SendMsgEvent(val bytes: ByteArray, val timeout: Long = 5000, val count: Int = 3)
