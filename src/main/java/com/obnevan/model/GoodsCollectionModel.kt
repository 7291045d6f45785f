/*
 * Holds a page of GoodsItem entries with paging counts, a status code and a message; every field
 * defaults to null, so it can be built with no arguments.
 */
package com.obnevan.model

data class GoodsCollectionModel (

    var pageNo: Int? = null,
    var pageSize: Int? = null,
    var count: Int? = null,
    var totalPageNo: Int? = null,
    var code: Int? = null,
    var total: Int? = null,
    var msg: String? = null,
    var items: List<GoodsItem>? = null
)
