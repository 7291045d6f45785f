/*
 * Wraps a single goods basic detail response as a non-null, immutable value.
 */
package com.obnevan.model

data class PddLikeModel(
    val goodsBasicDetailResponse: GoodsBasicDetailResponse
)
