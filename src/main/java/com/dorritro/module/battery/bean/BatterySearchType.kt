/*
 * Parcelable holder for a list of ResponseBatteryCarType, carried across screens as a single
 * Serializable value. The parcel constructor reads back exactly what writeToParcel writes, so the
 * two must stay in step if more fields are added.
 */
package com.dorritro.module.battery.bean

import android.os.Parcel
import android.os.Parcelable
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarType

class BatterySearchType() : Parcelable {

    var types = ArrayList<ResponseBatteryCarType>()

    constructor(parcel: Parcel) : this() {
        types = parcel.readSerializable() as ArrayList<ResponseBatteryCarType>
    }

    override fun toString(): String {
        return "BatterySearchType(types=$types)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(types)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR to rebuild the object from a parcel; it only delegates to the
     * parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<BatterySearchType> {
        override fun createFromParcel(parcel: Parcel): BatterySearchType {
            return BatterySearchType(parcel)
        }

        override fun newArray(size: Int): Array<BatterySearchType?> {
            return arrayOfNulls(size)
        }
    }
}
