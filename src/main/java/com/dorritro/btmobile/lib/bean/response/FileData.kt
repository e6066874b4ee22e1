/*
 * Response record pairing a file's name with its URL.
 */
package com.dorritro.btmobile.lib.bean.response

data class FileData(
    val fileName: String,
    val fileUrl: String
)
