/*
 * Immutable record of one price entry, the element type of OilPriceModel.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Dates and timestamps stay as unparsed strings.
 */
data class OilPriceModelItem(
    val adjustDate: String,
    val area: String,
    val gmtCreate: String,
    val gmtModify: String,
    val id: String,
    val model: String,
    val price: BigDecimal,
    val status: String,
    val trend: String
)
