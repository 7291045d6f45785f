/*
 * Immutable coupon description; every field, including price and expiry, is a nullable string.
 */
package com.obnevan.model

data class CouponInfo(
    val categoryTag: String?,
    val couponName: String?,
    val couponNo: String?,
    val couponPrice: String?,
    val expiryDate: String?,
    val useUrl: String?
)
