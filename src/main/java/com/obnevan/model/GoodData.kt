/*
 * Holds one product's listing data as an immutable record.
 */
package com.obnevan.model

/**
 * Every field except sales (Int) and service (list) is a String, so price, num and original_price
 * must be parsed before any arithmetic.
 */
data class GoodData(
    val attr: String,
    val brand_id: String,
    //商品的id
    val id: String,
    val integral: String,
    val is_negotiable: String,
    val mch_id: String,
    //商品名称
    val name: String,
    val num: String,
    val original_price: String,
    //商品图片
    val pic_url: String,
    //商品的价格
    val price: String,
    val sales: Int,
    val service: List<String>,
    val unit: String,
    val virtual_sales: String,
    val vr_type: String
)
