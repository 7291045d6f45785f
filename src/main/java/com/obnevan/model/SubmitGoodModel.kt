/*
 * Product line for an order with quantity, image, titles, price, SKU and category ids, made
 * Parcelable so it can be put in an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order.
 */
package com.obnevan.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class SubmitGoodModel(
        var num: Int?,
        var spuImg: String?,
        var title: String?,
        var skuTitle: String?,
        var price: BigDecimal?,
        var skuId: String?,
        var categoryId: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue returns null for
     * values that were null, so a missing num or price stays null and does not become zero.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal,
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * To add a field, write it here and read it in the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(num)
        parcel.writeString(spuImg)
        parcel.writeString(title)
        parcel.writeString(skuTitle)
        parcel.writeValue(price)
        parcel.writeString(skuId)
        parcel.writeString(categoryId)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<SubmitGoodModel> {
        override fun createFromParcel(parcel: Parcel): SubmitGoodModel {
            return SubmitGoodModel(parcel)
        }

        override fun newArray(size: Int): Array<SubmitGoodModel?> {
            return arrayOfNulls(size)
        }
    }
}
