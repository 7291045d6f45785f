/*
 * Holds one goods listing's shop, coupon and pricing fields as an immutable value with no behavior
 * of its own.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * As a data class, equality, hashCode and copy cover every field. Only couponMinOrderAmount and
 * minNormalPrice are BigDecimal, so comparing them with minGroupPrice or couponDiscount means
 * converting those Strings first.
 */
data class ListBean(
    val catIds: List<Int>,
    val couponDiscount: String,
    val couponEndTime: String,
    val couponMinOrderAmount: BigDecimal,
    val couponRemainQuantity: String,
    val couponStartTime: String,
    val couponTotalQuantity: String,
    val descTxt: String,
    val goodsDesc: String,
    val goodsId: String,
    val goodsImageUrl: String,
    val goodsName: String,
    val goodsThumbnailUrl: String,
    val hasCoupon: Boolean,
    val lgstTxt: String,
    val mallId: String,
    val mallName: String,
    val merchantType: String,
    val minGroupPrice: String,
    val minNormalPrice: BigDecimal,
    val optId: String,
    val optIds: List<Int>,
    val optName: String,
    val promotionRate: Int,
    val salesTip: String,
    val searchId: String,
    val servTxt: String
)
