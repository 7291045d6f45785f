/*
 * Groups three mutable lists: Cat entries, untyped hot_goods items and GroupOrderItem entries.
 */
package com.obnevan.model

data class OrderData(
    var cat: ArrayList<Cat>,
    var hot_goods: ArrayList<Any>,
    var list: ArrayList<GroupOrderItem>
)
