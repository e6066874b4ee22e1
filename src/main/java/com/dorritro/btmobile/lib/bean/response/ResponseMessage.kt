/*
 * Message record that can pass through an Android Parcel; writeToParcel and createFromParcel must
 * handle the same five fields in the same order.
 */
package com.dorritro.btmobile.lib.bean.response

import android.os.Parcel
import android.os.Parcelable

data class ResponseMessage(
    val contents: String,
    val createTime: String,
    val headline: String,
    val id: Int,
    var status: Int
) : Parcelable{
    companion object CREATOR : Parcelable.Creator<ResponseMessage> {
        /**
         * Reads in writeToParcel's order, and a null string fails the !! assertion.
         */
        override fun createFromParcel(parcel: Parcel): ResponseMessage = ResponseMessage(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<ResponseMessage?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contents)
        out.writeString(createTime)
        out.writeString(headline)
        out.writeInt(id)
        // status is a var, so its current value is written.
        out.writeInt(status)
    }
}
