package com.obnevan.model

/* -----------------------------
 *  商品列表信息
 * ----------------------------- */
data class GoodsListModel(
    var pageNo: Int? = null,
    var pageSize: Int? = null,
    var count: Int? = null,
    var totalPageNo: Int? = null,
    var code: Int? = null,
    var total: Int,
    var msg: String? = null,
    var items: List<ItemsBean>? = null
)
