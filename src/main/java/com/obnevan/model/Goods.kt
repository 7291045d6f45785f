/*
 * Models one ordered item for Gson. With a Gson built to honor @Expose, every field is read from
 * JSON, but the serialize = false fields are left out when it writes.
 */
package com.obnevan.model

import com.google.gson.annotations.Expose
import java.math.BigDecimal

/**
 * Only the var fields can be reassigned after reading, and price alone is a BigDecimal, while
 * goods_price and total_price stay strings.
 */
data class Goods(
    // 以下字段只反序列化，不参与序列化
    @Expose (serialize = false)
    val attr: List<Attr>,
    @Expose (serialize = false)
    val goods_price: String,
    @Expose (serialize = false)
    val goods_url: String,
    @Expose (serialize = false)
    val is_order_refund: String,
    @Expose (serialize = false)
    val num: String,
    @Expose (serialize = false)
    val order_refund_enable: Int,
    @Expose (serialize = false)
    val total_price: String,
    @Expose (serialize = false)
    val order_refund_id: String,
    @Expose (serialize = false)
    val vr_type: Int,
    @Expose
    var order_detail_id: String,
    @Expose
    val goods_id: String,
    @Expose
    val name: String,
    @Expose
    var uploaded_pic_list: List<String>,
    @Expose
    val goods_pic: String,
    @Expose
    var content: String,
    @Expose
    var score: Int,
    @Expose
    var score_star: Int,
    @Expose
    val price: BigDecimal,
    @Expose
    val goods_name: String
)
