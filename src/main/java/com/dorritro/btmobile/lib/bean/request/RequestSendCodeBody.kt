/*
 * Holds the email and integer send type for a code-sending request.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestSendCodeBody(
    /**
     * 邮箱
     */
    val email: String,
    /**
     * 发送类型
     */
    val type: Int
)
