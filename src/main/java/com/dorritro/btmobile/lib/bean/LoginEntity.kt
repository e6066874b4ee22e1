package com.dorritro.btmobile.lib.bean

/**
 * 登录返回的用户信息
 */
data class LoginEntity (
    val id : Int,
    val usersId : String,
    val token : String,
    val statusCode : String,
    val username : String,
    val password : String,
    val salt : String,
    val nickname : String,
    /** 头像url */
    val img : String,
    val signature : String,
    val bgImg : String,
    val phone : String,
    val birthday : String,
    val weight : String,
    val sex : String,
    val email : String,
    val address : String,
    val status : String,
    val createTime : String,
    val createUser : String,
    val updateTime : String,
    val updateUser : String,
    val inviteUser : String,
    val oauthUser : String,
    val oauthType: Int = 0,
 ) {

}
