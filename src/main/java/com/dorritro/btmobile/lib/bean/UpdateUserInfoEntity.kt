/*
 * Bundles a token and ids fixed at construction with profile fields assigned later.
 */
package com.dorritro.btmobile.lib.bean

data class UpdateUserInfoEntity( val token: String, val usersId: Int, val id: Int){


    /**
     * Reading any of these before it is assigned throws; body properties are left out of equals
     * and copy.
     */
    lateinit var nickname: String
    lateinit var bgImg: String
    lateinit var phone: String
    lateinit var birthday: String
    lateinit var sex: String
    lateinit var address: String
}
