/*
 * Non-null search result holding PddGoods items, list and search IDs, and total count.
 */
package com.obnevan.model

data class GoodsSearchResponse(
    val goodsList: List<PddGoods>,
    val listId: String,
    val searchId: String,
    val totalCount: Int
)
