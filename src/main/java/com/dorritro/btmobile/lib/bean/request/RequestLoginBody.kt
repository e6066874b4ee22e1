package com.dorritro.btmobile.lib.bean.request

/**
 * Holds a mutable email and a password; pwd alone may be null.
 */
data class RequestLoginBody(
    var email: String,
    var pwd: String?
)
