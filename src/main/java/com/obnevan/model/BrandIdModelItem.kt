/*
 * Immutable car-series record that implements Serializable; items compare equal when all five
 * strings match.
 */
package com.obnevan.model

import java.io.Serializable

data class BrandIdModelItem(
    val carBrandId: String,
    val carSeriesId: String,
    val carSeriesName: String,
    val carSeriesSpell: String,
    val factory: String
) : Serializable
