/*
 * Holds one after-sales refund record as an immutable data class, grouping the goods line, refund
 * amounts and status, return address and express details for sending goods back.
 */
package com.obnevan.model

/**
 * Prices, counts and status fields are all Strings and must be parsed before arithmetic;
 * refund_pic_list has untyped Any elements.
 */
data class AfterSalesInfoModel(
    val attr: List<Attr>,
    val express_list: List<Express>,
    val goods_id: String,
    val goods_pic: String,
    val is_agree: String,
    val is_return: String,
    val is_user_send: String,
    val name: String,
    val num: String,
    val order_refund_id: String,
    val order_refund_status_bg: String,
    val price: String,
    val re_address: String,
    val re_mobile: String,
    val re_name: String,
    val refund_desc: String,
    val refund_pic_list: List<Any>,
    val refund_price: String,
    val refund_status: String,
    val refund_type: String,
    val refuse_desc: String,
    val return_express: String,
    val return_express_no: String,
    val total_price: String,
    val user_send_express: String,
    val user_send_express_no: String
)
