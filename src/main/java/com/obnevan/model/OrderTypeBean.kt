package com.obnevan.model

/**
 * 订单大类, holding its child types.
 */
data class OrderTypeBean(
    val name: String?,
    val categoryInfos: List<OrderChildTypeBean>?
)
