package com.obnevan.model

import java.math.BigDecimal

/**
 * Only orderStatus lacks a default and must always be given; amounts default to zero, num to one,
 * and text to empty.
 */
data class OrderInfoDetail(
    val backPrice: BigDecimal = BigDecimal(0),// 退款金额
    val backTime: String = "", // 退款时间
    val carStartBean: BigDecimal = BigDecimal(0),// 启动基金
    val logoUrl: String = "",// 商品主图
    val mobile: String = "",// 手机号
    val num: Int = 1,// 商品数量
    val orderNo: String = "",// 订单编号
    val orderStatus: Int,// 订单状态
    val orderTime: String = "",// 下单时间
    val paymentType: String? = "",// 支付方式
    val productCode: String = "",// 卡密
    val productName: String = "",// 商品信息
    val realityPrice: BigDecimal = BigDecimal(0),// 实付价格
    val totalPrice: BigDecimal = BigDecimal(0),// 支付总价
)
