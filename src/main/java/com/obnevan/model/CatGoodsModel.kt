/*
 * Holds one page of category goods, along with its counts, category name, screen_list and
 * cat_list.
 */
package com.obnevan.model

data class CatGoodsModel(
    var row_count: String?,
    var page_count: Int?,
    var cat_name: String?,
    var screen_list: ScreenListBean?,
    var cat_list: List<CatListBean>?,
    var list: List<CatGoodsItem>?
)
