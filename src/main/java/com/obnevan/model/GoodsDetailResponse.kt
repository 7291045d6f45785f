/*
 * Data class that holds a list of GoodsDetail entries as one response value.
 */
package com.obnevan.model

data class GoodsDetailResponse(
    val goodsDetails: List<GoodsDetail>
)
