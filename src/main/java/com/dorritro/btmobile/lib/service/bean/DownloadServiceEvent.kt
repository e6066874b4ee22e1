/*
 * Immutable event that carries only an integer action code for the download service.
 */
package com.dorritro.btmobile.lib.service.bean

data class DownloadServiceEvent(val action: Int)
