/*
 * Groups a username and password with two required nested records that carry device identifiers,
 * one for the user terminal and one for push.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestRegisterEmailEntity(
    var username: String,
    var password: String,
    var userTerminalPo: RegisterUserTerminal,
    var pushTerminalPo: RegisterPushTerminal
) {

    data class RegisterUserTerminal(
        var deviceCode: String,
        var imei: String,
        var mac: String?,
        var imsi: String,
        var ios: String
    )

    /**
     * Repeats the device fields of RegisterUserTerminal alongside push ids; type is 0 when
     * omitted, and mac alone may be null.
     */
    data class RegisterPushTerminal(
        var pushUserId: String,
        var pushChannelId: String,
        var imei: String,
        var mac: String?,
        var imsi: String,
        var ios: String,
        var type: Int = 0
    )

}
