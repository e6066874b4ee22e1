/*
 * Mutable user-profile request body whose properties are set one by one after construction.
 */
package com.dorritro.btmobile.lib.bean.request

class RequestUpdateUserBody {
    var address: String? = null
    var bgImg: String? = null
    var birthday: String? = null
    var email: String? = null
    /**
     * id and usersId are inferred as Int and start at 0; each String property starts null.
     */
    var id = 0
    var nickname: String? = null
    var password: String? = null
    var phone: String? = null
    var sex: Int = 0
    var signature: String? = null
    var token: String? = null
    var username: String? = null
    var usersId = 0
}
