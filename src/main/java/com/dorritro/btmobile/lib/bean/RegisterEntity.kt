/*
 * Holds a user account record as a data class, so equals, hashCode and copy cover every
 * constructor property.
 */
package com.dorritro.btmobile.lib.bean

/**
 * Only id and oauthType default to 0; each String argument is required.
 */
data class RegisterEntity(var id: Int = 0, var token: String, var statusCode: String, var username: String, var password: String, var salt: String, var nickname: String, var img: String, var signature: String, var bgImg: String, var phone: String, var birthday: String, var weight: String, var sex: String, var email: String, var address: String, var status: String, var createTime: String, var createUser: String, var updateTime: String, var updateUser: String, var inviteUser: String, var oauthUser: String, var oauthType: Int = 0)
