/*
 * Holds CollectionListBean entries with a row count kept as text and a numeric page count; all
 * three arguments must be passed, though each may be null.
 */
package com.obnevan.model

data class GoodsCollectionsModel (

        var row_count: String?,
        var page_count: Int?,
        var list: List<CollectionListBean>?
)
