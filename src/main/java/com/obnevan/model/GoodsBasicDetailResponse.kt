package com.obnevan.model

/**
 * 拼多多相似商品; list may be null or empty.
 */
data class GoodsBasicDetailResponse(
    val list: List<ListBean>?
)
