package com.obnevan.model

/**
 * 附近加油站查询. Coordinates are sent as the strings the caller has; GasolineStationRequestBody2
 * is the paged variant with numeric coordinates.
 */
class GasolineStationRequestBody : BaseRequestBody() {
    var latitude: String? = null
    var longitude: String? = null
    //油号
    var oilCode: String? = null
    var sort: String? = null
}
