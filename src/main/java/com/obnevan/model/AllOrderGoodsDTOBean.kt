/*
 * Holds one goods line of an order, including its gifts; it is serializable so it can travel
 * inside the order that lists it.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

data class AllOrderGoodsDTOBean(
    var gmtConfirm: String?,
    var img: String?,
    var orderId: String?,
    var price: BigDecimal?,
    var skuId: String?,
    var specification: String?,
    var spuId: String?,
    var status: String?,
    var sum: Int?,
    var title: String?,
    var giveawayDTOList: List<AllGiveawayDTOListBean>? //商品赠品列表
):Serializable
