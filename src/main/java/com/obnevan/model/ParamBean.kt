/*
 * Holds mutable, nullable settings: mostly Int values, a few strings, and an optional MallListBean
 * list. Any field may be absent, and as a data class its equality compares every field.
 */
package com.obnevan.model

data class ParamBean(
    var is_cat: Int?,
    var cat_position: Int?,
    var cat_style: Int?,
    var list_style: String?,
    var fill: Int?,
    var per: Int?,
    var style: Int?,
    var name: Int?,
    var price: Int?,
    var buy: Int?,
    var buy_list: Int?,
    var buy_content: String?,
    var mark: Int?,
    var mark_list: Int?,
    var mark_url: String?,
    var cat_index: Int?,
    var buy_default: String?,
    var interval: Int?,
    var time: Int?,
    var undefined: Int?,
    var type_name: String?,
    var list: List<MallListBean>?
)
