/*
 * Holds one page of goods, paging counts and screening options.
 */
package com.obnevan.model

data class BoughtAndBackModel(
    val cat_list: List<Any>,
    val cat_name: Boolean,
    val list: List<GoodData>,
    val page_count: Int,
    val row_count: String,
    val screen_list: ScreenList
)
