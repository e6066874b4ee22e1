/*
 * Holds a title and content, with logFileId left null unless a value is supplied.
 */
package com.dorritro.btmobile.lib.bean.request

/**
 * This is a plain class, so equality is by reference and it has no generated copy or toString.
 */
class RequestFeedbackBody (
    var title: String,
    var content: String,
    var logFileId: String? = null
)
