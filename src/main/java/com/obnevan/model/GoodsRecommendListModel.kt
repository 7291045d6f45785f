/*
 * A page of recommended goods, with counts and untyped category and brand lists.
 */
package com.obnevan.model

data class GoodsRecommendListModel(
    var row_count: String?,
    var page_count: Int?,
    var is_coupon: Int?,
    var list: List<GoodsRecommendItem>?,
    var cat_list: List<*>?,
    var brand_list: List<*>?
)
