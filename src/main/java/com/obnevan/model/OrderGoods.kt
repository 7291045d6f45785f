/*
 * Serializable order line item whose giveawayDTOList nests more OrderGoods for the order's gifts,
 * so the type is recursive.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

data class OrderGoods(
    var sum: Int?,
    var title: String?,
    var specification: String?,
    var price: BigDecimal?,
    var img: String?,
    var status:String?,
    var statusDesc: String?,
    /**
     * 商品skuId
     */
    val skuId: String?,
    /**
     * 商品spuId
     */
    val spuId: String?,
    /**
     * 订单ID
     */
    val orderId: String?,
    /**
     * 订单号
     */
    val orderNo: String?,
    /**
     * 订单关联的赠品，无则为空
     */
    val giveawayDTOList: List<OrderGoods>?,
) : Serializable
