/*
 * Holds one product's catalog fields as strings, plus the mutable itemType, nullable id and
 * mobile. @Parcelize generates the Parcelable code, so a Product can be passed through an Android
 * Intent or Bundle.
 */
package com.obnevan.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Product(
    var itemType: Int = 1,
    var id: String? = "",
    var mobile: String = "",
    val goodsParvalue: String = "",
    val logoUrl: String = "",
    val productCode: String = "",
    val productName: String = "",
    val productType: String = "",
    val purchasePrice: String = "",
    val sellPrice: String = "",
    val sort: String = "",
    val state: String = "",
    val type: String = ""
) : Parcelable {
    /**
     * Prints only the catalog fields: itemType, id and mobile are left out, unlike the generated
     * data-class toString.
     */
    override fun toString(): String {
        return "Product(goodsParvalue='$goodsParvalue', logoUrl='$logoUrl', productCode='$productCode', " +
                "productName='$productName', productType='$productType', purchasePrice='$purchasePrice', " +
                "sellPrice='$sellPrice', sort='$sort', state='$state', type='$type')"
    }
}
