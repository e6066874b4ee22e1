/*
 * Room maps each instance to one row of the file table, shaped like the bt_core row but with a url
 * column where that row has file_id.
 */
package com.dorritro.btmobile.lib.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "file")
class FileEntity{
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String = ""
    var url: String = ""
    var path: String = ""
    var version: String = ""
    var md5: String = ""
    @ColumnInfo(name = "create_time")
    var createTime: Long = 0

    override fun toString(): String {
        return "FileEntity(id=$id, name='$name', url='$url', path='$path', version='$version', md5='$md5', createTime=$createTime)"
    }

}
