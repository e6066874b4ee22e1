/*
 * Generic holder pairing an integer statuscode and message with nullable data.
 */
package com.dorritro.btmobile.lib.bean.base

class Req<T> {
    var statuscode: Int = 0
    var message: String = ""

    var data: T? = null

}
