/*
 * Read-only record of one service order in which every field, ids and prices included, is a
 * nullable string.
 */
package com.obnevan.model

data class ServiceOrderModel(
    val gmtCreate: String?,
    val id: String?,
    val img: String?,
    val orderNo: String?,
    val originalPrice: String?,
    val serviceId: String?,
    val serviceItems: String?,
    val status: String?,
    val statusDesc: String?,
    val storeId: String?
)
