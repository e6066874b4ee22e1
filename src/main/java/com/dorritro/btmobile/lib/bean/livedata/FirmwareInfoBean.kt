/*
 * Mutable holder for firmware version, description, file URL and soft code, all defaulted so it
 * can be built empty.
 */
package com.dorritro.btmobile.lib.bean.livedata

data class FirmwareInfoBean(
    var remoteVersion: String = "1.0",
    var describe: String = "",
    var fileUrl: String = "",
    var softCode: String =""
)
