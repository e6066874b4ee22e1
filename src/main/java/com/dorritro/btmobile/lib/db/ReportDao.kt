package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReportDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ReportEntity): Long

    /**
     * 按用户和上传状态查询报告
     */
    @Query("SELECT * FROM report WHERE user_id = :userId AND has_upload = :hasUpload")
    fun queryByHasUpload(userId: String, hasUpload: Int): MutableList<ReportEntity>
    /**
     * Newest local row (highest id) first.
     */
    @Query("SELECT * FROM report WHERE user_id = :user_id ORDER BY id desc")
    fun getByUserId(user_id: String): List<ReportEntity>

    /**
     * Rows not deleted locally (has_upload 0 or 1), newest id first.
     */
    @Query("SELECT * FROM report WHERE user_id = :user_id AND has_upload < 2 ORDER BY id desc")
    fun getByUserIdShow(user_id: String): MutableList<ReportEntity>

    @Delete
    fun deleteReport(report: ReportEntity)

    /**
     * Sets the report id and upload flag on the rows saved at create_time.
     */
    @Query("UPDATE report SET test_report_id = :test_report_id, has_upload = :has_upload WHERE create_time = :create_time ")
    fun updateReport(test_report_id: String, has_upload: Int,create_time:Long)

    @Query("DELETE from report where id = :id")
    fun deleteById(id:Long)

    @Query("UPDATE report SET has_upload = 2 WHERE id = :id")
    fun updateReportForIdDelete(id:Long)

    /**
     * Marks every row carrying this test_report_id as deleted (has_upload 2).
     */
    @Query("UPDATE report SET has_upload = 2 WHERE test_report_id = :test_report_id")
    fun updateReportForDelete(test_report_id:String)

    /**
     * Looks the row up by its local id (the argument is bound to `id`); null when none.
     */
    @Query("SELECT * FROM report WHERE id = :test_report_id")
    fun getById(test_report_id:String): ReportEntity?

}
