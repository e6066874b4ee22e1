/*
 * Response record of five string fields, amp-hour and cca values included, describing one group.
 */
package com.dorritro.btmobile.lib.bean.response

data class Group(
    val ampHour: String,
    val bciGroupNo: String,
    val cca: String,
    val notes: String,
    val type: String
)
