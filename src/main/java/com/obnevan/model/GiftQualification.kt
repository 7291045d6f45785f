/*
 * Immutable gift eligibility pair that keeps both the amount and the flag as nullable strings.
 */
package com.obnevan.model

data class GiftQualification(
    val giveAmount: String?,
    val isGift: String?
)
