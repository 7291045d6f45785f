/*
 * Holds one goods entry as a data class whose fields are all mutable and nullable, including
 * nested lists of attributes and attribute groups.
 */
package com.obnevan.model

/**
 * The generated equals, hashCode and copy use all twenty-one constructor properties, and copy
 * shares the same attr and attr_group list instances.
 */
data class GoodsListBean(
    var goods_id: Int?,
    var pic_url: String?,
    var cover_pic: String?,
    var original_price: String?,
    var name: String?,
    var use_attr: Int?,
    var id: Int?,
    var price: Int?,
    var page_url: String?,
    var is_negotiable: Int?,
    var begin_time: Int?,
    var end_time: Int?,
    var begin_time_text: String?,
    var end_time_text: String?,
    var price_content: String?,
    var original_price_content: String?,
    var is_start: Int?,
    var time: Int?,
    var time_content: String?,
    var attr: List<AttrBean>?,
    var attr_group: List<AttrGroupBean>?
)
