/*
 * Holds one station's fuel offer: its place, distance, oil type and prices.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Prices use BigDecimal, so decimal amounts stay exact, while the coordinates and distance use
 * Double.
 */
data class GasolineStationModelItem(
    val addr: String,
    val discountPrice: BigDecimal,
    val distance: Double,
    val latitude: Double,
    val longitude: Double,
    val officialPrice: BigDecimal,
    val oilCode: String,
    val oilName: String,
    val oilType: Int,
    val stationId: String,
    val stationName: String,
    val stationPrice: BigDecimal,
    val type: Int
): Serializable
