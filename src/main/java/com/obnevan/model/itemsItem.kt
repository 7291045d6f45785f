/*
 * Holds one item's name, id and three separate prices as exact BigDecimal amounts.
 */
package com.obnevan.model

import java.math.BigDecimal

data class itemsItem(
    val goodsName: String,
    val itemId: String,
    val platPrice: BigDecimal,
    val promPrice: BigDecimal,
    val salePrice: BigDecimal
)
