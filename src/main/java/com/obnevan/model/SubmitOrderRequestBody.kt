/*
 * Mutable order-submission payload in which every field starts null. Prices are strings, and line
 * items reuse SubmitGoodBody.
 */
package com.obnevan.model

class SubmitOrderRequestBody : BaseRequestBody() {

    var addressId: String? = null
    var categoryId: String? = null
    var channel: String? = null
    var couponId: String? = null// 优惠券ID
    var deductions: List<DeductionBody>? = null
    var freightPrice: String? = null
    var mono: String? = null
    var skuList: List<SubmitGoodBody>? = null
    var takeWay: String? = null
    var totalPrice: String? = null
}
