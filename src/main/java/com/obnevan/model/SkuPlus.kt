/*
 * Holds one order line item in nullable fields and is Serializable, so it can go through Java
 * serialization; giveaways nest as more SkuPlus items.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Only status is mutable; price is a BigDecimal, while originalPrice and sum stay strings.
 */
data class SkuPlus(
    val barCode: String?,
    val gmtCreate: String?,
    val gmtUpdate: String?,
    val id: String?,
    val img: String?,
    val num: String?,
    val orderId: String?,
    val orderNo: String?,
    val originalPrice: String?,
    val price: BigDecimal?,
    val skuId: String?,
    val spuId: String?,
    val spuTitle: String?,
    val title: String?,
    val unit: String?,
    var status: String?,
    val statusDesc: String?,
    val specification: String?,
    val sum: String?,
    val giveawayDTOList: List<com.obnevan.model.SkuPlus>?
) : Serializable
