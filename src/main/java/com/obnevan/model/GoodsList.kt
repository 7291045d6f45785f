/*
 * Holds one goods entry as an immutable Java-serializable record, with no behaviour beyond the
 * generated equals, hashCode, copy and toString.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Serializing an instance succeeds only if Attr, ResIntegral and every element in the lists are
 * serializable too; price and give keep exact decimals as BigDecimal.
 */
data class GoodsList(
    val attr: List<Attr>,
    val attr_list: List<Attr>,
    val auto_send: String,
    val auto_vr_cont: String,
    val card_data: Int,
    val cat_id: List<Any>,
    val cart_id: String,
    val freight: String,
    val full_cut: String,
    val give: BigDecimal,
    val goods_card_list: List<Any>,
    val goods_cat_id: Int,
    val goods_id: Int,
    val goods_name: String,
    val goods_pic: String,
    val id: Int,
    val is_level: Boolean,
    val is_nhzc_goods: Boolean,
    val level_price: String,
    val mch_id: Int,
    val num: Int,
    val parts_id: Int,
    val price: BigDecimal,
    val resIntegral: ResIntegral,
    val single_price: String,
    val vr_type: Int,
    val weight: Int
): Serializable
