/*
 * Nullable fields describing one oil payment's order, trade status and timing.
 */
package com.obnevan.bean

data class OilPayResult(
    val createTime: String?,
    val orderId: String?,
    val payChannel: String?,
    val payTime: String?,
    val subject: String?,
    val tradeNo: String?,
    val tradeStatus: String?
)
