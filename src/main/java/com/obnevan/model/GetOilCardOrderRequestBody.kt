package com.obnevan.model

/**
 * 油卡下单. totalAmount is the selected tier amount.
 */
class GetOilCardOrderRequestBody : BaseRequestBody() {
    var buyerPhone: String? = null
    var memberId: String? = null
    var productId: String? = null
    var term: String? = null
    var totalAmount: String? = null
}
