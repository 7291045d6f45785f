/*
 * Carries one card order as plain mutable values: money as BigDecimal, and statuses, times and pay
 * channel as unparsed strings, with no checks.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Every property is var, so equals and hashCode change after mutation; discountMoney,
 * realPayAmount and totalAmount can't be null, unlike channelDiscountAmount and amount.
 */
data class QueryCardOrderInfoModel(
        var buyerPhone: String?,
        var discountMoney: BigDecimal,
        var extOrderId: String?,
        var id: String?,
        var markText: String?,
        var memberId: String?,
        var orderId: String?,
        var orderStatus: String?,
        var orderTime: String?,
        var payChannel: String?,
        var payStatus: String?,
        var payTime: String?,
        var productId: String?,
        var productName: String?,
        var realPayAmount: BigDecimal,
        var term: Int,
        var totalAmount: BigDecimal,
        var totalCnt: Int,
        var tradeNo: String?,
        var unit: String?,
        var orderName: String?,//历史订单名称
        var channelDiscountAmount: BigDecimal?,
        var payWay: String?,//支付方式
        var createTime: String?,//下单时间
        var amount: BigDecimal?
)
