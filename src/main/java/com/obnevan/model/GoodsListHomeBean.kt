package com.obnevan.model

import java.math.BigDecimal

/* -----------------------------
 * GoodsListHomeBean（从首页）
 * ----------------------------- */
data class GoodsListHomeBean(
    var id: String?,
    var goods_id: Int?,
    var pic_url: String?,
    var cover_pic: String?,
    var price: BigDecimal?,
    var original_price: String?,
    var name: String?,
    var vr_type: Int?,
    var mch_id: Int?,
    var page_url: String?,
    var use_attr: Int?,
    var is_negotiable: Int?,
    var subtitle: String?,
    var sales: Int?,
    var price_content: String?,
    var service_list: List<String>?,
    var begin_time: Int?,
    var end_time: Int?,
    var begin_time_text: String?,
    var end_time_text: String?,
    var original_price_content: String?,
    var is_start: Int?,
    var time: Int?,
    var is_hot: Int?,
    var time_content: String?,
    var attr_group: List<AttrGroupHomeBean>?
)
