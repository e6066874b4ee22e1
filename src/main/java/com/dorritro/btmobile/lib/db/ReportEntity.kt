/*
 * Room row for the report table holding one set of battery, cranking and charging test results,
 * which can also be passed between Android components as a Parcelable. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with the same types. CREATOR is where Android starts when rebuilding an instance. Upload state
 * is kept in has_upload, and ReportDao treats the value 2 as deleted locally, hiding those rows
 * from getByUserIdShow.
 */
package com.dorritro.btmobile.lib.db

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Every column has a default, so the no-argument constructor gives a complete row before any field
 * is set; battery_type and device_type start at 1, battery_standard at "CCA". While id is 0, Room
 * assigns the next generated key on insert.
 */
@Entity(tableName = "report", indices = [Index("id")])
class ReportEntity() : Parcelable {
    /**
     * 数据库自增id
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * Column matched by every per-user query in ReportDao.
     */
    var user_id:String=""

    var device_sn:String=""

    var type: Int = 0

    /**
     * 电池健康值
     */
    var battery_soh: Int = 0

    /**
     * 电池SOC值
     */
    var battery_soc: Int = 0

    /**
     * 电池CCA值
     */
    var battery_cca: Int = 0

    /**
     * 电池电压值
     */
    var battery_vol: Float = 0f

    /**
     * 电池内阻值
     */
    var battery_resistance: Float = 0f

    /**
     * 电池类型
     */
    var battery_type: Int = 1

    /**
     * 电池标准
     */
    var battery_standard: String = "CCA"

    /**
     * 电池容量
     */
    var battery_capacity: String = "100"

    /**
     * 电池额定
     */
    var battery_ratings: String = "100"


    /**
     * 电池测试结果
     */
    var battery_test_status: Int = 0

    /**
     * 起动电压值
     */
    var cranking_vol: Float = 0f

    var cranking_time: Int = 0

    /**
     * 起动最低值
     */
    var cranking_min_vol: Float = 0f

    /**
     * 起动测试结果
     */
    var cranking_test_status: Int = 0

    /**
     * 充电电压加载值
     */
    var charging_loaded_vol: Float = 0f

    /**
     * 充电电压未加载值
     */
    var charging_noLoad_vol: Float = 0f

    /**
     * 充电纹波值
     */
    var charging_ripple: Float = 0f

    /**
     * 充电测试结果
     */
    var charging_test_status: Int = 0

    /**
     * 起动时记录的电压数据
     */
    var cranking_voltage_arr :String =""
    /**
     * 充电时记录的电压数据
     */
    var charging_voltage_arr :String =""

    /**
     *启动最小值位置下标
     */
    var cranking_min_index :Int =0
    /**
     * 启动的开始位置下标
     */
    var cranking_start_index :Int =0
    /**
     * 充电电压点加载的点
     */
    var charging_load_index :Int =0
    /**
     * 充电电压未载点
     */
    var charging_unload_index  :Int =0
    /**
     * 设备类型
     */
    var device_type  :Int =1

    /**
     * Set by ReportDao.updateReport on all rows sharing a create_time, and used by
     * updateReportForDelete to mark those rows as deleted; empty until then.
     */
    var test_report_id :String=""

    /**
     * 是否已上传服务器
     */
    var has_upload: Int = 0


    /**
     * 创建时间
     */
    var create_time: Long = 0

    /**
     * Prints every field in declaration order, putting the String fields in quotes.
     */
    override fun toString(): String {
        return "ReportEntity(id=$id, user_id='$user_id', device_sn='$device_sn', type=$type, " +
                "battery_soh=$battery_soh, battery_soc=$battery_soc, battery_cca=$battery_cca, " +
                "battery_vol=$battery_vol, battery_resistance=$battery_resistance, battery_type=$battery_type, " +
                "battery_standard='$battery_standard', battery_capacity='$battery_capacity', battery_ratings='$battery_ratings', " +
                "battery_test_status=$battery_test_status, cranking_vol=$cranking_vol, cranking_time=$cranking_time," +
                " cranking_min_vol=$cranking_min_vol, cranking_test_status=$cranking_test_status, charging_loaded_vol=$charging_loaded_vol," +
                " charging_noLoad_vol=$charging_noLoad_vol, charging_ripple=$charging_ripple, charging_test_status=$charging_test_status, " +
                "cranking_voltage_arr='$cranking_voltage_arr', charging_voltage_arr='$charging_voltage_arr', cranking_min_index=$cranking_min_index, " +
                "cranking_start_index=$cranking_start_index, charging_load_index=$charging_load_index, charging_unload_index=$charging_unload_index, " +
                "device_type=$device_type, test_report_id='$test_report_id', has_upload=$has_upload, create_time=$create_time)"
    }

    /**
     * Reads values in exactly the order and types writeToParcel wrote them; adding, removing or
     * reordering a field on only one side shifts every later read and yields a wrong object.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // readString() returns String?, and toString() on null gives the text "null" instead of
        // throwing, so these String fields never end up null.
        user_id = parcel.readString().toString()
        device_sn = parcel.readString().toString()
        type = parcel.readInt()
        battery_soh = parcel.readInt()
        battery_soc = parcel.readInt()
        battery_cca = parcel.readInt()
        battery_vol = parcel.readFloat()
        battery_resistance = parcel.readFloat()
        battery_type = parcel.readInt()
        battery_standard = parcel.readString().toString()
        battery_capacity = parcel.readString().toString()
        battery_ratings = parcel.readString().toString()
        battery_test_status = parcel.readInt()
        cranking_vol = parcel.readFloat()
        cranking_time = parcel.readInt()
        cranking_min_vol = parcel.readFloat()
        cranking_test_status = parcel.readInt()
        charging_loaded_vol = parcel.readFloat()
        charging_noLoad_vol = parcel.readFloat()
        charging_ripple = parcel.readFloat()
        charging_test_status = parcel.readInt()
        cranking_voltage_arr = parcel.readString().toString()
        charging_voltage_arr = parcel.readString().toString()
        cranking_min_index = parcel.readInt()
        cranking_start_index = parcel.readInt()
        charging_load_index = parcel.readInt()
        charging_unload_index = parcel.readInt()
        device_type = parcel.readInt()
        test_report_id = parcel.readString().toString()
        has_upload = parcel.readInt()
        // create_time is read last as a Long, matching the final writeLong.
        create_time = parcel.readLong()
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags are ignored. 32 values are written in total: 2 longs, 8 strings, 15 ints and 7 floats,
     * with id first and create_time last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(user_id)
        parcel.writeString(device_sn)
        parcel.writeInt(type)
        parcel.writeInt(battery_soh)
        parcel.writeInt(battery_soc)
        parcel.writeInt(battery_cca)
        parcel.writeFloat(battery_vol)
        parcel.writeFloat(battery_resistance)
        parcel.writeInt(battery_type)
        parcel.writeString(battery_standard)
        parcel.writeString(battery_capacity)
        parcel.writeString(battery_ratings)
        parcel.writeInt(battery_test_status)
        parcel.writeFloat(cranking_vol)
        parcel.writeInt(cranking_time)
        parcel.writeFloat(cranking_min_vol)
        parcel.writeInt(cranking_test_status)
        parcel.writeFloat(charging_loaded_vol)
        parcel.writeFloat(charging_noLoad_vol)
        parcel.writeFloat(charging_ripple)
        parcel.writeInt(charging_test_status)
        // Each voltage series goes across as one string, so long recordings count in full against
        // the Binder transaction size when the object crosses processes.
        parcel.writeString(cranking_voltage_arr)
        parcel.writeString(charging_voltage_arr)
        parcel.writeInt(cranking_min_index)
        parcel.writeInt(cranking_start_index)
        parcel.writeInt(charging_load_index)
        parcel.writeInt(charging_unload_index)
        parcel.writeInt(device_type)
        parcel.writeString(test_report_id)
        parcel.writeInt(has_upload)
        parcel.writeLong(create_time)
    }
    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Android looks up to
     * unparcel this class; it hands the work to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ReportEntity> {
        override fun createFromParcel(parcel: Parcel): ReportEntity {
            return ReportEntity(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, which the framework fills when it reads
         * a typed array of reports.
         */
        override fun newArray(size: Int): Array<ReportEntity?> {
            return arrayOfNulls(size)
        }
    }

}
