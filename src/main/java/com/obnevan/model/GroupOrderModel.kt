/*
 * Mutable response wrapper bundling a status code, message, OrderData payload and paging counters.
 */
package com.obnevan.model

data class GroupOrderModel(
    var code: Int,
    var data: OrderData,
    var msg: String,
    var page: Int,
    var page_count: Int,
    var row_count: Int
)
