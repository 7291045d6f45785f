/*
 * Immutable record of one order's payment, with amounts in BigDecimal for exact decimal
 * arithmetic; only channelDiscountAmount may be null.
 */
package com.obnevan.model

import java.math.BigDecimal

data class GuangHuiOilDetailModel(
    val amount: BigDecimal,
    val channelDiscountAmount: BigDecimal?,
    val createTime: String,
    val memberId: String,
    val orderId: String,
    val orderName: String,
    val payStatus: String,
    val payWay: String,
    val realPayAmount: BigDecimal,
    val type: String
)
