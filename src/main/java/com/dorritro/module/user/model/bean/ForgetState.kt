/*
 * Pairs an integer code with a message as an immutable value.
 */
package com.dorritro.module.user.model.bean

data class ForgetState(val code: Int, val msg: String)
