/*
 * Event that carries one integer action code and no other data.
 */
package com.dorritro.btmobile.lib.bean.event

data class PersonSendEvent (val action: Int)
