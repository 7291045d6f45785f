package com.obnevan.model

/**
 * 收藏商品列表
 */
data class CollectionListBean(
        var goods_id: String?,
        var name: String?,
        var price: String?,
        var goods_pic: String?,
        var is_negotiable: Int?,
        var original_price: String?,
        var attr: String?,
        var attr_group_list: MutableList<CollectionAttrGroupListBean>?,
        var service: MutableList<String>?
)
