/*
 * Holds one line item's quantity, price and SKU id as nullable strings.
 */
package com.obnevan.model

data class SubmitGoodBody(
        val num: String?,
        val price: String?,
        val skuId: String?
)
