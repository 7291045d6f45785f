package com.obnevan.model

/**
 * Holds only the brand list, which is declared non-null.
 */
data class HotBrandModel(
    val carLibBrandList: List<CarLibBrand>
)
