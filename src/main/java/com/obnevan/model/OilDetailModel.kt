package com.obnevan.model

/**
 * 加油站详情
 */
data class OilDetailModel(
    val addr: String,
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val oilPriceList: List<OilPrice>,
    val stationId: String,
    val stationName: String,
    val status: Boolean,
    val type: Int
)
