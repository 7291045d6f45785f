/*
 * Holds one home list entry as nullable, mutable fields: text and link values, two sets of
 * position and size integers, category ids, and a nested list of goods entries.
 */
package com.obnevan.model

/**
 * No property has a default, so callers must pass all 23 values, using null where absent.
 */
data class ListHomeBean (
    var name: String?,
    var url: String?,
    var pic_url: String?,
    var sort: String?,
    var open_type: String?,
    var page_name: String?,
    var title: String?,
    var page_url: String?,
    var width: Int?,
    var height: Int?,
    var left: Int?,
    var top: Int?,
    var new_width: Int?,
    var new_height: Int?,
    var new_left: Int?,
    var new_top: Int?,
    var cat_id: String?,
    var cid: String?,
    var gid: String?,
    var cat_name: String?,
    var goods_style: Int?,
    var goods_num: Int?,
    var goods_list:  MutableList<GoodsListHomeBean>?
)
