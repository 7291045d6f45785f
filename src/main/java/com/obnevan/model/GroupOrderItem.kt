/*
 * Mutable data class holding one listed item: picture, names, counts, sales, and two Double
 * prices.
 */
package com.obnevan.model

data class GroupOrderItem(
    var cover_pic: String,
    var groupCount: String,
    var group_num: String,
    var id: String,
    var name: String,
    var original_price: Double,
    var price: Double,
    var subtitle: String,
    var virtual_sales: Int
)
