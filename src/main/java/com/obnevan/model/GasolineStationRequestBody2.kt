/*
 * Mutable station search request with position, filters and paging; unset fields default to page
 * 1, 30 per page, orderType 1, and otherwise to empty or zero.
 */
package com.obnevan.model

class GasolineStationRequestBody2
    (
    var brandName: String = "",
    var distance: Int = 0,
    var itemName: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var orderType: Int = 1,
    var pageNum: Int = 1,
    var pageSize: Int = 30,
    var sort: String = "",
    var sortMethod: String = "") : BaseRequestBody()
