/*
 * Room database over the BTCore, File and Report entities at schema version 4, exposing one DAO
 * per entity through a single, lazily built shared instance.
 */
package com.dorritro.btmobile.lib.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.db.entity.FileEntity

@Database(entities =
[BTCoreEntity::class, FileEntity::class, ReportEntity::class],
version = 4,
exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun btCoreDao(): BtCoreDao
    abstract fun fileDao(): FileDao

    abstract fun reportData():ReportDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database is built, and
         * the second read inside synchronized keeps two threads from building it twice.
         */
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase(context).also { INSTANCE = it }
            }

        /**
         * With no migrations supplied, a version change drops and recreates the tables, so stored
         * rows are lost.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context, AppDatabase::class.java, "BTMobilePro.db"
        ).fallbackToDestructiveMigration().build()
    }
}
