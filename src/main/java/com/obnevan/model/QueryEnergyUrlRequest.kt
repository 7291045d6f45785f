/*
 * Immutable request body naming an item and store plus a latitude/longitude position.
 */
package com.obnevan.model

data class QueryEnergyUrlRequest(
        val itemName: String,
        val lat: Double,
        val lon: Double,
        val storeId: String
) : BaseRequestBody()
