/*
 * Holds five string fields and an optional HeadData, and converts them to and from an Android
 * Parcel. writeToParcel writes the strings in declaration order, then an int flag, then HeadData's
 * own fields. CREATOR reads them back in that same order, so both sides must change together.
 */
package com.dorritro.btmobile.lib.bean.adapter

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName: BatterySearchBean
 */
data class BatterySearchBean(
    var ampHour:String = "",
    var bciGroupNo:String = "",
    var cca:String = "",
    var notes:String = "",
    var type:String = "",
    var headData: HeadData?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ampHour)
        parcel.writeString(bciGroupNo)
        parcel.writeString(cca)
        parcel.writeString(notes)
        parcel.writeString(type)
        // The 0/1 flag tells the reader whether HeadData fields follow; for null, nothing is
        // written after the 0.
        if (headData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            headData!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatterySearchBean> {
            override fun createFromParcel(parcel: Parcel): BatterySearchBean {
                // Reads positionally, matching writeToParcel. A flag of 1 passes the same parcel
                // to HeadData.CREATOR, which continues from the current read position.
                return BatterySearchBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt().let { if (it == 0) null else HeadData.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int): Array<BatterySearchBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
