/*
 * Holds one coupon's fields as an immutable, Serializable data class whose equality compares all
 * seven fields; deductionAmount uses BigDecimal.equals, so 5.0 and 5.00 differ.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

data class CouponListModelItem(
        val couponExplain: String,
        val couponId: String,
        val couponMark: String,
        val deductionAmount: BigDecimal,
        val effectiveTime: String,

        val name: String,
        val type: String
) :Serializable
