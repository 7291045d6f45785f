/*
 * Holds current and total consumption and cxb amounts as BigDecimal, which avoids floating-point
 * rounding; Serializable.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

data class UserInfo(
    val current_consumption: BigDecimal,
    val current_cxb: BigDecimal,
    val total_consumption: BigDecimal,
    val total_cxb: BigDecimal
) : Serializable
