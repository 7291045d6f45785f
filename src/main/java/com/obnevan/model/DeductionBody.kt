/*
 * Deduction input with nullable fields; amount is a whole Int, not BigDecimal.
 */
package com.obnevan.model

data class DeductionBody(
    val amount: Int?,
    val type: String?
)
