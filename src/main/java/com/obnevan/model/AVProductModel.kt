/*
 * Carries a list of products and a type string between Android components by flattening them into
 * a Parcel and rebuilding them from it. writeToParcel writes the count, then each product, then
 * type, and the secondary constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.obnevan.model

import android.os.Parcel
import android.os.Parcelable

data class AVProductModel(
    var productList: List<Product>,
    val type: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // Size prefix followed by each product, as written by writeToParcel
        List(parcel.readInt()) { (Product::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as Product },
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productList.size)
        for (product in productList) {
            product.writeToParcel(parcel, flags)
        }
        // The type is written after the products, so a reader must consume every product before
        // reading it; a null type makes the constructor's !! throw.
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AVProductModel(productList=$productList, type='$type')"
    }

    companion object CREATOR : Parcelable.Creator<AVProductModel> {
        override fun createFromParcel(parcel: Parcel): AVProductModel {
            return AVProductModel(parcel)
        }

        override fun newArray(size: Int): Array<AVProductModel?> {
            return arrayOfNulls(size)
        }
    }
}
