/*
 * Holds a user's account summary as one immutable-by-default data class, combining nullable money
 * amounts in BigDecimal, a car list, profile text and several order and collection counters.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Only toEvaluate, toGoods, toPayNum, topicNum and paidNum are non-null, so every construction
 * must supply them, while the var counters can be updated in place after creation.
 */
data class MyInfoResponse(
    val amount: BigDecimal?,
    val carList: List<CarListItems?>?,
    val amountD: BigDecimal?,
    val currentCash: BigDecimal?,
    val currentConsumption: BigDecimal?,
    val name: String?,
    val nicName: String?,
    val tel: String?,
    val waitCxb: BigDecimal?,
    val continuedDays: Int?,
    val signAmount: BigDecimal?,
    var cardNum: Int?,
    var collectionsNum: Int?,
    var shopCarNum: Int?,
    var toEvaluate: Int,
    var toGoods: Int,
    var toPayNum: Int,
    var topicNum: Int,
    var install: Boolean?,
    val headImg: String?,
    var paidNum: Int,//已支付
    var returnSaleNum: Int?,
    var totalMoney: BigDecimal?
)
