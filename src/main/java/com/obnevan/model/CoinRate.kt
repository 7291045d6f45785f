/*
 * Immutable record with every field nullable and required; keyValue is a BigDecimal, avoiding
 * binary floating-point rounding.
 */
package com.obnevan.model

import java.math.BigDecimal

data class CoinRate(
        val caption: String?,
        val gmtCreate: String?,
        val gmtModify: String?,
        val id: String?,
        val isShow: String?,
        val keyNo: String?,
        val keyOrder: String?,
        val keyValue: BigDecimal?,
        val memo: String?
)
