package com.obnevan.model

/**
 * 商家回复 under a review.
 */
data class MerchantReplys(
    val content: String?
)
