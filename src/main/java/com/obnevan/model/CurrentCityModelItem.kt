/*
 * Immutable city record; lat and lon are kept as strings, and monthStoreNum accepts Any type.
 */
package com.obnevan.model

data class CurrentCityModelItem(
    val areaCode: String,
    val cityName: String,
    val lat: String,
    val lon: String,
    val monthStoreNum: Any,
    val storeNum: Int
)
