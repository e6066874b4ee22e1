/*
 * Holds five mutable strings, each defaulting to empty, and copies them into and out of an Android
 * Parcel in a fixed positional order.
 */
package com.dorritro.btmobile.lib.bean.adapter

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName: LibrarySelect
 */
data class LibrarySelect(
    var searchCarType: String = "",
    var searchCarMake: String = "",
    var searchCarModel: String = "",
    var searchCarYear: String = "",
    var searchCarCC: String = ""
) : Parcelable {

    /**
     * This order defines the parcel layout; if it is changed without also changing
     * createFromParcel, values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(searchCarType)
        parcel.writeString(searchCarMake)
        parcel.writeString(searchCarModel)
        parcel.writeString(searchCarYear)
        parcel.writeString(searchCarCC)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LibrarySelect> {
            override fun createFromParcel(parcel: Parcel): LibrarySelect {
                return LibrarySelect(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            // Part of the Parcelable.Creator contract; every slot of the returned array starts as
            // null.
            override fun newArray(size: Int): Array<LibrarySelect?> {
                return arrayOfNulls(size)
            }
        }
    }
}
