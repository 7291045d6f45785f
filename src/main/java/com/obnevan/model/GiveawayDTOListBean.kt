/*
 * Mutable giveaway item in which only price is non-null, so every other field may be missing.
 */
package com.obnevan.model

import java.math.BigDecimal

data class GiveawayDTOListBean(
    var img: String?,
    var price: BigDecimal,
    var statusDesc: String?,
    var sum: Int?,
    var title: String?
)
