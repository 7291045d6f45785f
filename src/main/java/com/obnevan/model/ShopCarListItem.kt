package com.obnevan.model

import java.math.BigDecimal

/**
 * 购物车条目. price is in hundredths of a yuan; num changes locally when the user adds or removes
 * one; a stock of 0 or less means sold out.
 */
data class ShopCarListItem(
    val id: String?,
    val skuId: String?,
    val categoryId: String?,
    val title: String?,
    val skuTitle: String?,
    val spuImg: String?,
    val price: BigDecimal?,
    var num: Int,
    val stock: Int?
)
