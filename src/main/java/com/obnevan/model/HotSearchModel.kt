/*
 * Groups a default category, a bean list and hot-search strings; all nullable and reassignable.
 */
package com.obnevan.model

data class HotSearchModel (
        var default_cat : DefaultCatBean?,
        var list : List<HotSearchListBean>?,
        var hot_search : List<String>?
)
