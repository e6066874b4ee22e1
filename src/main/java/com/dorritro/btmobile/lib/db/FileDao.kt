/*
 * Room DAO for the file table: insert replaces a conflicting row and returns its row id, getById
 * yields null when no row matches, and queryByUrl returns every row with that url.
 */
package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dorritro.btmobile.lib.db.entity.FileEntity

@Dao
interface FileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: FileEntity): Long

    @Query("DELETE from file where id = :id")
    fun deleteById(id:Long)
    @Query("SELECT * FROM file where id = :id")
    fun getById(id:Long):FileEntity?

    @Query("SELECT * FROM file WHERE url = :url")
    fun queryByUrl(url: String): List<FileEntity>

}
