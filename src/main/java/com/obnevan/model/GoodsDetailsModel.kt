/*
 * Holds one goods detail record as a mutable Kotlin data class, with nested merchant, picture,
 * attribute and attribute-group models.
 */
package com.obnevan.model

/**
 * Every property is a var and all but pic_list are nullable, so reads need null checks, while
 * construction needs a non-null pic_list. Flag fields mix Int and Boolean types, so they can't be
 * compared with each other directly.
 */
data class GoodsDetailsModel(
    var id: String?,
    var is_negotiable: Int?,
    var max_price: String?,
    var min_price: String?,
    var name: String?,
    var cat_id: Int?,
    var price: String?,
    var detail: String?,
    var sales: Int?,
    var num: Int?,
    var isGoods_parts: Boolean?,
    var is_favorite: Int?,
    var original_price: String?,
    var video_url: String?,
    var unit: String?,
    var use_attr: Int?,
    var mch: MchModel?,
    var max_share_price: String?,
    var min_member_price: String?,
    var isIs_share: Boolean?,
    var isIs_level: Boolean?,
    var isIs_member_price: Boolean?,
    var is_spell: Int?,
    var subtitle: String?,
    var vr_type: Int?,
    var good_rate: String?,
    var is_coupon: Int?,
    var pic_list: List<PicListBean>,
    var attr: List<AttrItem?>?,
    var attr_group_list: List<AttrGroupListBean>?,
    var service_list: List<String>?
)
