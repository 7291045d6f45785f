/*
 * Serializable record of an Int is_allowed, a message and an exact BigDecimal total price.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

data class OfferRule(
    val is_allowed: Int,
    val msg: String,
    val total_price: BigDecimal
) : Serializable
