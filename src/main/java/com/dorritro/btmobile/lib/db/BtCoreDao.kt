/*
 * Room DAO for the bt_core table: insert replaces any row with a conflicting key and returns its
 * row id, rows are read by file_id or by id, and deletion is by id.
 */
package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dorritro.btmobile.lib.db.entity.BTCoreEntity

@Dao
interface BtCoreDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: BTCoreEntity): Long

    @Query("SELECT * FROM bt_core WHERE file_id = :fileId")
    fun queryByFileId(fileId: String): List<BTCoreEntity>

    @Query("SELECT * FROM bt_core WHERE id = :id")
    fun getById(id:Long): BTCoreEntity

    @Query("DELETE FROM bt_core WHERE id = :id")
    fun deleteById(id:Long)

}
