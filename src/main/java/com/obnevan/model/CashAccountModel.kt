/*
 * Holds one cash account record and lets Android pass it between components as a Parcel.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.obnevan.model

import android.os.Parcel
import android.os.Parcelable

data class CashAccountModel(
    val alipayNo: String,
    val custType: String,
    val flag: String,
    val gmtCreate: String,
    val gmtModify: String,
    val id: Int,
    val isDefault: String,
    val realName: String
) : ItemType,Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, or fields get swapped. A null string read
     * back becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    /**
     * Returns the fixed value 1 for every instance, whatever its fields hold.
     */
    override fun type(): Int = 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alipayNo)
        parcel.writeString(custType)
        parcel.writeString(flag)
        parcel.writeString(gmtCreate)
        parcel.writeString(gmtModify)
        parcel.writeInt(id)
        parcel.writeString(isDefault)
        parcel.writeString(realName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashAccountModel> {
        override fun createFromParcel(parcel: Parcel): CashAccountModel {
            return CashAccountModel(parcel)
        }

        override fun newArray(size: Int): Array<CashAccountModel?> {
            return arrayOfNulls(size)
        }
    }
}
