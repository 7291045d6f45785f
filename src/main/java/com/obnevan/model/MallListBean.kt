/*
 * One mall category with its goods list; every field is nullable.
 */
package com.obnevan.model

data class MallListBean(
    var cat_id: Int?,
    var cat_name: String?,
    var name: String?,
    var goods_style: Int?,
    var goods_num: Int?,
    var goods_list: List<GoodsListBean>?
)
