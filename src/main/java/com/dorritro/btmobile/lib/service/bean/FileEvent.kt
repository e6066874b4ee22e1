/*
 * Event with an action code and a URL; filePath and percent may be left out when it is built.
 */
package com.dorritro.btmobile.lib.service.bean

data class FileEvent(val action: Int, val url: String, val filePath: String = "", val percent: Int = 0)
