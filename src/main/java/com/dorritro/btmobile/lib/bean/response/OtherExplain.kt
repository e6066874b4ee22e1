/*
 * Response record describing a file by type, language and text description.
 */
package com.dorritro.btmobile.lib.bean.response

data class OtherExplain(
    val descType: String,
    val fileId: String,
    val fileName: String,
    val packageLang: String,
    val textDescription: String
)
