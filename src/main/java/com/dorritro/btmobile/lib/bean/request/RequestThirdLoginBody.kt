/*
 * Mutable third-party login body that bundles user and push terminal objects.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestThirdLoginBody(
    var oauthUser: String,
    var oauthType:String,
    var nickname: String,
    var userTerminalPo:UserTerminalThirdLogin,
    var pushTerminalPo:PushTerminalThirdLogin
){
    /**
     * Declared in the body, so equals, hashCode and copy ignore bgImg.
     */
    var bgImg:String? = null
}
