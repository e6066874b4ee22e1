/*
 * Carries whether login succeeded, plus a message, as one immutable value.
 */
package com.dorritro.module.user.model.bean

data class LoginState(
  val isLoginSuccess: Boolean,
  val msg: String
)
