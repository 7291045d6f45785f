package com.obnevan.model

import java.math.BigDecimal

/**
 * 门店服务下单. Prices are strings except consumptionPrice (消费金, in yuan); deductions stays
 * null when nothing is deducted.
 */
class ServiceSubmitRequestBody : BaseRequestBody() {
    var channel: String? = null
    var consumptionPrice: BigDecimal? = null
    var couponId: String? = null
    var deductions: List<DeductionBody>? = null
    var img: String? = null
    var originalPrice: String? = null
    var serviceId: String? = null
    var serviceItems: String? = null
    var storeId: String? = null
    var storeName: String? = null
    //数量
    var sum: String? = null
    var totalPrice: String? = null
}
