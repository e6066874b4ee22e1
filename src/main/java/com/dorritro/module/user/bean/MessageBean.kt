/*
 * Carries a message's title and content as two mutable strings and makes them Parcelable, so an
 * instance can be written into a Parcel and rebuilt from it through CREATOR.
 */
package com.dorritro.module.user.bean

import android.os.Parcel
import android.os.Parcelable

class MessageBean : Parcelable {
    var title: String = ""
    var content: String = ""

    constructor()

    constructor(title: String, content: String) : this() {
        this.title = title
        this.content = content
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; if the parcel holds a null
     * string, the !! throws.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()!!
        content = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageBean> {
        override fun createFromParcel(parcel: Parcel): MessageBean {
            return MessageBean(parcel)
        }

        override fun newArray(size: Int): Array<MessageBean?> {
            return arrayOfNulls(size)
        }
    }
}
