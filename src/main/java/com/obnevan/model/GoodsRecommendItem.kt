/*
 * One recommended goods entry; every field is nullable, and prices and counts are held as strings.
 */
package com.obnevan.model

data class GoodsRecommendItem(
    var id: String?,
    var name: String?,
    var price: String?,
    var original_price: String?,
    var pic_url: String?,
    var num: Any?,
    var virtual_sales: String?,
    var unit: String?,
    var is_negotiable: String?,
    var attr: String?,
    var brand_id: String?,
    var vr_type: String?,
    var mch_id: String?,
    var subtitle: String?,
    var recommend: String?,
    var is_hot: String?,
    var mch_name: String?,
    var sales: String?,
    var service: List<String>?
)
