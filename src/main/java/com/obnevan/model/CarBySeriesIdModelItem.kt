/*
 * Car model record that can be passed as Serializable or as an Android Parcelable. writeToParcel
 * writes nine strings in a fixed order. The Parcel constructor reads them back in that same order,
 * and CREATOR uses that constructor to rebuild items.
 */
package com.obnevan.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CarBySeriesIdModelItem(
    var carBrandId: String?,
    var carBrandName: String?,
    var carModelId: String?,
    var carModelName: String?,
    var carSeriesId: String?,
    var carSeriesName: String?,
    var factoryPrice: String?,
    var status: String?,
    var year: String?) : Serializable,Parcelable {

    /**
     * The reads must follow writeToParcel's order field for field, or values land in the wrong
     * properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeString accepts null and readString returns it, so null fields survive the
        // round trip.
        parcel.writeString(carBrandId)
        parcel.writeString(carBrandName)
        parcel.writeString(carModelId)
        parcel.writeString(carModelName)
        parcel.writeString(carSeriesId)
        parcel.writeString(carSeriesName)
        parcel.writeString(factoryPrice)
        parcel.writeString(status)
        parcel.writeString(year)
    }

    override fun describeContents(): Int {
        // Zero flags no special contents, such as file descriptors, in the parcel.
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when it
     * unparcels the class.
     */
    companion object CREATOR : Parcelable.Creator<CarBySeriesIdModelItem> {
        override fun createFromParcel(parcel: Parcel): CarBySeriesIdModelItem {
            return CarBySeriesIdModelItem(parcel)
        }

        override fun newArray(size: Int): Array<CarBySeriesIdModelItem?> {
            return arrayOfNulls(size)
        }
    }
}
