/*
 * Wraps one GoodsDetailResponse; unlike the other models here, this field is non-null.
 */
package com.obnevan.model

data class PddInfoModel(
    val goodsDetailResponse: GoodsDetailResponse
)
