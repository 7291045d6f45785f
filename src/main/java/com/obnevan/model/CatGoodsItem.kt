/*
 * Holds one goods entry from a category listing, with every field nullable and mutable, so it can
 * be shown in the adapter library's multi-item lists.
 */
package com.obnevan.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CatGoodsItem(
    var id: String?,
    var name: String?,
    var price: String?,
    var pic_url: String?,
    var num: String?,
    var attr: String?,
    var virtual_sales: String?,
    var brand_id: String?,
    var is_negotiable: String?,
    var unit: String?,
    var mch_id: String?,
    var vr_type: String?,
    var original_price: String?,
    var sales: String?,
    var service: List<String>?,
    var integral: String?
) : MultiItemEntity {
    /**
     * Every instance reports item type -1.
     */
    override val itemType: Int
        get() = -1
}
