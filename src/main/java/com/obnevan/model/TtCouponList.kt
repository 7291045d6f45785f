/*
 * Holds one coupon record as read-only values: a validity window, price thresholds with their
 * descriptions, status codes, merchant fields and a redirect link. All twenty properties feed the
 * generated equals, hashCode and copy.
 */
package com.obnevan.model

data class TtCouponList(
    val appoint_type: String,
    val begin_time: String,
    val cat_id_list: List<String>,
    val desc: String,
    val end_time: String,
    val event: Int,
    val event_desc: String,
    val goods_id_list: String,
    val is_expire: String,
    val is_use: String,
    val mch_id: String,
    val mch_name: Boolean,
    val min_price: String,
    val min_price_desc: String,
    val redirect_url: String,
    val status: Int,
    val sub_price: String,
    val title: String,
    val type: String,
    val user_coupon_id: String
)
