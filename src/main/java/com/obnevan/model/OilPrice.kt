/*
 * Immutable record pairing one oil product and oil gun with three BigDecimal prices.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Being a data class, equality and hashCode compare all eleven constructor properties.
 */
data class OilPrice(
    val discountPrice: BigDecimal,
    val id: String,
    val officialPrice: BigDecimal,
    val oilCode: String,
    val oilId: String,
    val oilName: String,
    val oilType: Int,
    val oilgunCode: String,
    val oilgunId: String,
    val stationId: Any,
    val stationPrice: BigDecimal
)
