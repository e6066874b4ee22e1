/*
 * Data class event carrying a single Boolean connect flag.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBSetConnectEvent(val connect: Boolean)
