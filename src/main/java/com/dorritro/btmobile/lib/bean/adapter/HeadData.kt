/*
 * Holds six read-only strings and moves them through an Android Parcel, either on its own or
 * nested inside BatterySearchBean's parcel, where its fields sit right after the presence flag.
 */
package com.dorritro.btmobile.lib.bean.adapter

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName: HeadData
 */
data class HeadData(
    val carType: String,
    val engine: String,
    val make: String,
    val model: String,
    val region: String,
    val year: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carType)
        parcel.writeString(engine)
        parcel.writeString(make)
        parcel.writeString(model)
        parcel.writeString(region)
        parcel.writeString(year)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HeadData> {
            // Reads the six strings in the order writeToParcel wrote them. Each !! throws if the
            // parcel yields a null string at that position.
            override fun createFromParcel(parcel: Parcel): HeadData {
                return HeadData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<HeadData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
