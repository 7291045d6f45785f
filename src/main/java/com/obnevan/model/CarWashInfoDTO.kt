/*
 * Four required non-null fields; BigDecimal keeps the price an exact decimal.
 */
package com.obnevan.model

import java.math.BigDecimal

data class CarWashInfoDTO(
    val img: String,
    val price: BigDecimal,
    val sum: Int,
    val title: String
)
