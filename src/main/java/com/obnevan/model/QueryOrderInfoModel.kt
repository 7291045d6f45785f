/*
 * Immutable order record whose generated equals, hashCode, toString and copy cover all sixteen
 * properties.
 */
package com.obnevan.model

/**
 * Every property is a non-null val, so each value must be supplied when constructing.
 */
data class QueryOrderInfoModel constructor(
        val cityName: String,
    val gunNo: String,
    val id: Int,
    val itemName: String,
    val orderId: String,
    val outUserId: String,
    val payStatus: Int,
    val payTime: String,
    val payType: Int,
    val quantity: Double,
    val realMoney: Double,
    val refundStatus: Int,
    val refundTime: String,
    val storeId: String,
    val storeName: String,
    val totalMoney: Double
)
