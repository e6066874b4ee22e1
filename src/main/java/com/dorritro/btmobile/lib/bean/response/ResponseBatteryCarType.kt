/*
 * Car category id and name, made Parcelable so it can travel inside an Intent or Bundle.
 */
package com.dorritro.btmobile.lib.bean.response

import android.os.Parcel
import android.os.Parcelable

data class ResponseBatteryCarType(
    val carCategoryDetailId: Int,
    val carCategoryName: String
) :  Parcelable {
    /**
     * Reads the int and then the string, matching the order writeToParcel writes them; a null name
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?:"")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(carCategoryDetailId)
        parcel.writeString(carCategoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR companion to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ResponseBatteryCarType> {
        override fun createFromParcel(parcel: Parcel): ResponseBatteryCarType {
            return ResponseBatteryCarType(parcel)
        }

        override fun newArray(size: Int): Array<ResponseBatteryCarType?> {
            return arrayOfNulls(size)
        }
    }
}
