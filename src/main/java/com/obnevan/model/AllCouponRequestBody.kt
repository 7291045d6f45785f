/*
 * Sent as JSON via toRequestBody; Gson leaves type out while it is null.
 */
package com.obnevan.model

/**
 * 礼包可兑换的优惠券类型查询.
 */
class AllCouponRequestBody : BaseRequestBody() {
    var type: String? = null
}
