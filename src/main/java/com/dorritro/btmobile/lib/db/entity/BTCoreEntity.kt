package com.dorritro.btmobile.lib.db.entity

/**
 * Plain mutable holder; numbers default to 0 and strings to empty.
 */
class BTCoreEntity{
    var id: Long = 0
    var name: String = ""
    var fileId: String = ""
    var path: String = ""
    var version: String = ""
    var md5: String = ""
    var createTime: Long = 0

    override fun toString(): String {
        return "BTCoreEntity(id=$id, name='$name', fileId='$fileId', path='$path', version='$version', md5='$md5', createTime=$createTime)"
    }

}
