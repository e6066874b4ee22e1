/*
 * Generic result holder with string code, message, success flag and nullable data, all printed by
 * toString.
 */
package com.dorritro.btmobile.lib.bean.base

class Resp<T> {
    var code: String = ""
    var msg: String = ""
    var success: Boolean = false
    var data: T? = null

    override fun toString(): String {
        return "Resp(code='$code', msg='$msg', success=$success, data=$data)"
    }
}
