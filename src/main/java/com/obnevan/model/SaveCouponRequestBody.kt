/*
 * Coupon request body extending BaseRequestBody; each added field stays null until set.
 */
package com.obnevan.model

class SaveCouponRequestBody : BaseRequestBody() {
    var couponList: List<Coupon>? = null
    var giveAmount: String? = null
    var flag: String? = null
}
