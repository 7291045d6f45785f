/*
 * Carries one third-level category as nine nullable strings and lets Android pass it between
 * components as a Parcelable; the Parcel constructor reads the fields back in the same order that
 * writeToParcel writes them.
 */
package com.obnevan.model

import android.os.Parcel
import android.os.Parcelable

/**
 * description:商品三级分类
 */
data class CartListThirdItem(var id: String?, var store_id: String?, var parent_id: String?,
                             var name: String?, var pic_url: String?, var big_pic_url: String?,
                             var advert_pic: String?, var advert_url: String?, var subtitle: String?) : Parcelable {
    /**
     * Reads positionally, so a null that was written comes back as null, which the nullable fields
     * accept.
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
            parcel.readString())

    /**
     * This order is the parcel layout; adding or reordering a field without changing the
     * constructor shifts values into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(store_id)
        parcel.writeString(parent_id)
        parcel.writeString(name)
        parcel.writeString(pic_url)
        parcel.writeString(big_pic_url)
        parcel.writeString(advert_pic)
        parcel.writeString(advert_url)
        parcel.writeString(subtitle)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR so the framework can find it when rebuilding this type.
     */
    companion object CREATOR : Parcelable.Creator<CartListThirdItem> {
        override fun createFromParcel(parcel: Parcel): CartListThirdItem {
            return CartListThirdItem(parcel)
        }

        /**
         * Every slot starts null.
         */
        override fun newArray(size: Int): Array<CartListThirdItem?> {
            return arrayOfNulls(size)
        }
    }


}
