/*
 * Room maps each instance to one row of the bt_core table, storing fileId and createTime under
 * snake_case column names; toString renders every field on one line.
 */
package com.dorritro.btmobile.lib.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bt_core")
class BTCoreEntity{
    /**
     * While the id is still 0, Room treats it as unset and assigns the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String = ""
    @ColumnInfo(name = "file_id")
    var fileId: String = ""
    var path: String = ""
    var version: String = ""
    var md5: String = ""
    @ColumnInfo(name = "create_time")
    var createTime: Long = 0

    override fun toString(): String {
        return "BTCoreEntity(id=$id, name='$name', fileId='$fileId', path='$path', version='$version', md5='$md5', createTime=$createTime)"
    }

}
