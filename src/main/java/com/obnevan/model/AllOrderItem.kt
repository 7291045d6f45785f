package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * As a data class, equality compares every field, so element lookups in lists match only identical
 * orders. The nested goods beans are Serializable too.
 */
data class AllOrderItem(
    var actualPrice: BigDecimal?, //实际金额
    var categoryId: String?, //类目
    var gmtConfirm: String?, //确认时间
    var gmtCreate: String?, //创建时间
    var id: String?, //id
    var isCanBuy: Int?, //是否可购买
    var logo: String?,
    var orderNo: String?, //订单号
    var reason: String?, //原因
    var status: String?, //订单状态
    var statusDesc: String?, //文字描述
    var systemType: String?,
    var total: Int?, //订单总数
    var sum: Int?, //实际总数
    var totalPrice: BigDecimal?, //总金额
    var type: String?, //订单类型
    var typeDesc: String?, //订单类型文字描述
    var orderGoodsDTO: List<AllOrderGoodsDTOBean>? //商品信息
):Serializable
