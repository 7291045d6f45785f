package com.obnevan.model

/**
 * Every field starts null, so a request carries only what the caller sets.
 */
class ItineraryReportRequestBody:BaseRequestBody() {
    var pageNo:Int?=null
    var pageSiz:Int?=null

    var rs:String?=null

    var sn:String?=null
    var ss:String?=null
}
