/*
 * Holds one order as an immutable value with every field nullable, so any value may be absent.
 * Prices, counts, identifiers and timestamps are kept as strings, except actualPrice, which is a
 * BigDecimal for exact decimal arithmetic.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * As a data class, equals, hashCode and copy cover all fields, both lists included; Java
 * serialization of an instance also needs the SkuPlus and OrderGoods elements to be serializable.
 */
data class CxjOrder(
    val actualPrice: BigDecimal?,
    val address: String?,
    val channel: String?,
    val city: String?,
    val consignee: String?,
    val county: String?,
    val couponId: String?,
    val couponPrice: String?,
    val freightPrice: String?,
    val gmtConfirm: String?,
    val gmtCreate: String?,
    val gmtPay: String?,
    val gmtShip: String?,
    val gmtUpdate: String?,
    val id: String?,
    val mono: String?,
    val orderNo: String?,
    val orderId: String?,
    val payChannel: String?,
    val payId: String?,
    val payPrice: String?,
    val phone: String?,
    val province: String?,
    val refundReason: String?,
    val shipCode: String?,
    val shipNo: String?,
    val shipTraceDTO: String?,
    val skuList: List<SkuPlus>?,
    val skuOriginalTotalPrice: String?,
    val skuTotal: String?,
    val skuTotalPrice: String?,
    val status: String?,
    val statusDesc: String?,
    val userId: String?,
    val logo: String?,
    val typeDesc: String?,
    val type: String?,
    val categoryId: String?,
    val total: String?,
    val orderGoodsDTO: List<OrderGoods>?
) : Serializable
