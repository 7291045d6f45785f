/*
 * Carries one coupon record as a Serializable data class where every field is nullable, with
 * amounts and dates held as strings and flags as strings or Ints.
 */
package com.obnevan.model

import java.io.Serializable

data class CouponModel(
        val activeStatus: String?,
        val categoryTag: String?,
        val couponExplain: String?,
        val couponId: String?,
        val couponMark: String?,
        val custCouponId: String?,
        val custId: String?,
        val deductionAmount: String?,
        val expiryDate: String?,
        val name: String?,
        val startDate: String?,
        val type: String?,
        val useStatus: String?,
        val validDay: String?,
        val gmtModify: String?,
        val isAuth: String?,
        var isOpenMore :Boolean = false,
        val remark: String?,
        val fwIsActive: Int?,
        val isFreeCarWashActivity: Int?,
        val useUrl: String?

) : Serializable
