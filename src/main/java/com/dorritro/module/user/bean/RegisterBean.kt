/*
 * Holds a registration's username, password and captcha as mutable strings, writes them into a
 * Parcel and reads them back, with CREATOR rebuilding instances from a parcel.
 */
package com.dorritro.module.user.bean

import android.os.Parcel
import android.os.Parcelable

class RegisterBean : Parcelable {
    var username: String = ""
    var password: String = ""
    var captcha: String = ""

    constructor()

    /**
     * Leaves captcha at its empty default, so callers set it afterwards when they need it.
     */
    constructor(user: String, pass: String) : this() {
        this.username = user
        this.password = pass
    }

    /**
     * The read order must match writeToParcel: username, password, captcha. If a null string is
     * read, the !! throws.
     */
    constructor(parcel: Parcel) : this() {
        username = parcel.readString()!!
        password = parcel.readString()!!
        captcha = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(captcha)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegisterBean> {
        override fun createFromParcel(parcel: Parcel): RegisterBean {
            return RegisterBean(parcel)
        }

        override fun newArray(size: Int): Array<RegisterBean?> {
            return arrayOfNulls(size)
        }
    }
}
