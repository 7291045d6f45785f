/*
 * Bundles a search result's counts, screen list and goods items, all nullable.
 */
package com.obnevan.model

data class SearchData(
    var row_count: String?,
    var page_count: Int?,
    var screen_list: SearchScreenListBean?,
    var list: MutableList<SearchGoodsItem>?
)
