/*
 * Immutable value holding one item's catalog data plus order-line fields, with prices kept as
 * BigDecimal; the data class supplies equality, hashing and copy.
 */
package com.obnevan.model

import java.math.BigDecimal

data class Sku(
    val barCode: String,
    val freezeStock: Int,
    val gmtCreate: String,
    val gmtUpdate: String,
    val id: String,
    val img: String,
    val originalPrice: BigDecimal,
    val price: BigDecimal,
    val spuId: String,
    val stock: Int,
    val title: String,
    val vipPrice: BigDecimal,
    /****订单字段****/
    val num: Int,
    val orderId: String,
    val orderNo: String,
    val skuId: String,
    val spuTitle: String,
    val unit: String
)
