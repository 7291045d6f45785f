/*
 * Describes one goods entry with its AfterSalesAttr list; price is a BigDecimal, while num stays a
 * String.
 */
package com.obnevan.model

import java.math.BigDecimal

data class AfterSalesGoods(
    val attr_list: List<AfterSalesAttr>,
    val goods_id: String,
    val goods_name: String,
    val goods_pic: String,
    val num: String,
    val price: BigDecimal
)
