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
     * 按上传状态和类型条件查询报告
     */
    @Query("SELECT * FROM report WHERE has_upload LIKE :has_upload AND type=:status")
    fun queryByHasUpload(has_upload: String, status: Int): MutableList<ReportEntity>
    /**
     * test_report_id is text, so sorting is by string: "9" comes before "10".
     */
    @Query("SELECT * FROM report WHERE user_id=:user_id  order by test_report_id DESC ")
    fun getByUserId(user_id: String): List<ReportEntity>

    /**
     * Only type 1 rows, newest create_time first.
     */
    @Query("SELECT * FROM report WHERE user_id=:user_id and type=1 order by create_time DESC ")
    fun getByUserIdShow(user_id: String): List<ReportEntity>

    @Delete
    fun deleteReport(report: ReportEntity)

    /**
     * Sets the report id and upload flag on the row whose local primary key is id.
     */
    @Query("update report set test_report_id=:Id, has_upload=:has_upload where id=:id")
    fun updateReport(Id: String, has_upload: Int,id:Long)

    @Query("DELETE from report where id = :id")
    fun deleteById(id:Long)

    @Query("DELETE from report where id = :id")
    fun updateReportForIdDelete(id:Long)

    /**
     * Removes every row carrying this test_report_id.
     */
    @Query("DELETE from report where test_report_id = :test_report_id")
    fun updateReportForDelete(test_report_id:String)

    /**
     * Null when no row has this test_report_id.
     */
    @Query("SELECT * FROM report WHERE test_report_id=:test_report_id")
    fun getById(test_report_id:String): ReportEntity?

}
