/*
 * Holds one order's details in mutable, nullable fields, with money kept as BigDecimal and status
 * given both as a code and as text.
 */
package com.obnevan.model

import java.math.BigDecimal

data class GetOrderDetailModel(
    var actualPrice: BigDecimal?,
    var gmtCreate: String?,
    var orderGoodsDTO: OrderGoodsDTOBean?,
    var orderId: String?,
    var orderNo: String?,
    var paymentMethod: String?,
    var status: Int?,
    var statusDesc: String?,
    var totalPrice: BigDecimal?,
    var type: Int?,
    var cancelReason: String?,
    var discountedPrice: BigDecimal?
)
