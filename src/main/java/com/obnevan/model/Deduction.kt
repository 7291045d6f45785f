/*
 * Immutable deduction record; BigDecimal amount keeps exact decimal values.
 */
package com.obnevan.model

import java.math.BigDecimal

data class Deduction(
    val amount: BigDecimal,
    val quantity: Int,
    val type: String
)
