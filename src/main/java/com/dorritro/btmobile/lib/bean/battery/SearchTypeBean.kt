/*
 * Parcelable bean holding a mutable list of key and name entries; CREATOR builds instances through
 * the parcel constructor, which delegates to the no-argument one.
 */
package com.dorritro.btmobile.lib.bean.battery

import android.os.Parcel
import android.os.Parcelable

class SearchTypeBean() : Parcelable {
    var list=ArrayList<Data>()
    /**
     * Entry type for list; key defaults to 0 while name is required.
     */
    data class Data(
        val key: Int=0,
        val name: String
    )
    constructor(parcel: Parcel) : this() {
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchTypeBean> {
        override fun createFromParcel(parcel: Parcel): SearchTypeBean {
            return SearchTypeBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchTypeBean?> {
            return arrayOfNulls(size)
        }
    }
}
