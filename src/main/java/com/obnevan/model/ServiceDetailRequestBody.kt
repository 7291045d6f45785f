package com.obnevan.model

/**
 * 门店服务详情; lat/lon give the user's position for the distance.
 */
class ServiceDetailRequestBody : BaseRequestBody() {
    var itemId: String? = null
    var lat: String? = null
    var lon: String? = null
}
