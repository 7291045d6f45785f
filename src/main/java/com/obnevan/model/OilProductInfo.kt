/*
 * Describes one oil product's amounts, discount, terms and instructions.
 */
package com.obnevan.model

/**
 * Every field is a nullable String, so callers handle null and parse amounts themselves.
 */
data class OilProductInfo(
    val chargeBackAmount: String?,
    val description: String?,
    val discount: String?,
    val incrementAmount: String?,
    val instruction: String?,
    val minBuyAmount: String?,
    val name: String?,
    val preferredAmount: String?,
    val productId: String?,
    val terms: String?,
    val unit: String?
)
