/*
 * Holds one cart entry's goods, quantities, status and prices, and is Serializable for Java object
 * serialization.
 */
package com.obnevan

import java.io.Serializable
import java.math.BigDecimal

/**
 * mch_id is 0 when omitted but may still be set to null; attr_list elements are untyped.
 */
data class items(
    var attr_list: List<Any>,
    var cart_id: String,
    var disabled: Boolean,
    var goods_id: String,
    var goods_is_del: String,
    var goods_name: String,
    var goods_num: String,
    var goods_pic: String,
    var max_num: String,
    var num: Int,
    var parts_id: String,
    var price: BigDecimal,
    var status: String,
    var unitPrice: BigDecimal,
    var mch_id: Int? = 0
) : Serializable
