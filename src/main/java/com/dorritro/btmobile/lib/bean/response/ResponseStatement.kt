/*
 * Wraps a single pageUrl string in an immutable data class.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseStatement(val pageUrl: String)
