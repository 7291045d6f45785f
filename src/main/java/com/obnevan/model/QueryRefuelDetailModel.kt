/*
 * Mutable detail record that holds money as BigDecimal for exact decimals; every property except
 * memberId accepts null.
 */
package com.obnevan.model

import java.math.BigDecimal

data class QueryRefuelDetailModel(
    var orderId:String?,
    var memberId: String,
    var amount: BigDecimal?,
    var id:String?,
    var tradeType:String?,
    var memo:String?,
    var createTime:String?,
    var payStatus:String?,
    var payWay:String?,
    var orderName:String?,
    var realPayAmount:BigDecimal?,
    var channelDiscountAmount:BigDecimal?
)
