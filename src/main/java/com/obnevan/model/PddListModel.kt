/*
 * Wraps one goods search response in an immutable data class with value equality.
 */
package com.obnevan.model

data class PddListModel(
    val goodsSearchResponse: GoodsSearchResponse
)
