/*
 * Holds one order record: goods details, amounts as BigDecimal, timestamps kept as plain strings,
 * and a numeric status alongside its text description.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * No field has a default, so every argument must be passed at construction, even when it is null.
 */
data class OrderItem(
    val batchNo: String?,
    val failReason: String?,
    val goodsId: String?,
    val goodsName: String?,
    val goodsPrice: BigDecimal?,
    val goodsQuantity: Int?,
    val goodsThumbnailUrl: String?,
    val groupId: String?,
    val id: String?,
    val orderAmount: BigDecimal?,
    val orderCreateTime: String?,
    val orderGroupSuccessTime: String?,
    val orderModifyAt: String?,
    val orderPayTime: String?,
    val orderReceiveTime: String?,
    val orderSettleTime: String?,
    val orderSn: String?,
    val orderStatusDesc: String?,
    val orderVerifyTime: String?,
    val status: Int?
)
