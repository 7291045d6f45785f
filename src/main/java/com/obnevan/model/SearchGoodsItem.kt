/*
 * Holds one goods entry as 23 nullable strings plus a nullable list of service strings, and
 * implements Parcelable so it can be written to and rebuilt from an Android Parcel. writeToParcel
 * writes the fields in declaration order, and the Parcel constructor reads them back in that same
 * order. The two must change together: adding, removing or reordering a field in only one of them
 * shifts every later value into the wrong property. The CREATOR companion is what the framework
 * calls to rebuild instances.
 */
package com.obnevan.model

import android.os.Parcel
import android.os.Parcelable

data class SearchGoodsItem(
    var id: String?,
    var name: String?,
    var sort: String?,
    var addtime: String?,
    var price: String?,
    var pic_url: String?,
    var store_id: String?,
    var status: String?,
    var is_delete: String?,
    var mch_id: String?,
    var attr: String?,
    var num: String?,
    var virtual_sales: String?,
    var unit: String?,
    var subtitle: String?,
    var brand_id: String?,
    var original_price: String?,
    var is_hot: String?,
    var img_url: String?,
    var vr_type: String?,
    var url: String?,
    var mch_name: String?,
    var sales: String?,
    var service: MutableList<String>?
) : Parcelable {
    /**
     * Reads the 23 strings and then the list by position, matching writeToParcel. A null written
     * by writeString comes back as null from readString, so null fields survive the round trip.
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(sort)
        parcel.writeString(addtime)
        parcel.writeString(price)
        parcel.writeString(pic_url)
        parcel.writeString(store_id)
        parcel.writeString(status)
        parcel.writeString(is_delete)
        parcel.writeString(mch_id)
        parcel.writeString(attr)
        parcel.writeString(num)
        parcel.writeString(virtual_sales)
        parcel.writeString(unit)
        parcel.writeString(subtitle)
        parcel.writeString(brand_id)
        parcel.writeString(original_price)
        parcel.writeString(is_hot)
        parcel.writeString(img_url)
        parcel.writeString(vr_type)
        parcel.writeString(url)
        parcel.writeString(mch_name)
        parcel.writeString(sales)
        // A null service list is written as a marker that createStringArrayList turns back into
        // null.
        parcel.writeStringList(service)
    }

    /**
     * Zero means the item holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * unparceling this type.
     */
    companion object CREATOR : Parcelable.Creator<SearchGoodsItem> {
        override fun createFromParcel(parcel: Parcel): SearchGoodsItem {
            return SearchGoodsItem(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<SearchGoodsItem?> {
            return arrayOfNulls(size)
        }
    }
}
