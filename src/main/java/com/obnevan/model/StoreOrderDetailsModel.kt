/*
 * Holds the details of one store service order: prices, quantity, timestamps, order number, coupon
 * code, status and cancel reason.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Most money fields are BigDecimal, which holds decimal amounts exactly, but consumptionPrice is a
 * String.
 */
data class StoreOrderDetailsModel(
    val actualPrice: BigDecimal,
    val originalPrice: BigDecimal,
    val storeId: String,
    val serviceId: String,
    val serviceItems: String,
    val couponPrice: BigDecimal,
    val sum: Int,
    val gmtConfirm: String,
    val gmtCreate: String,
    val gmtPay: String,
    val orderNo: String,
    val amount: BigDecimal,
    val img: String,
    val orderCouponCode: String,
    val status: Int,
    val price: BigDecimal,
    val useUrl: String,
    val cancelReason: String,
    val consumptionPrice: String,
    val expireDate: String
)
