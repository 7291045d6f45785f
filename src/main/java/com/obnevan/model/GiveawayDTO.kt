/*
 * Immutable giveaway item whose fields are all non-null, so every value must be supplied when it
 * is built.
 */
package com.obnevan.model

import java.math.BigDecimal

data class GiveawayDTO(
    val img: String,
    val price: BigDecimal,
    val statusDesc: String,
    val sum: Int,
    val title: String
)
