package com.obnevan.model

/**
 * 停车报告分页查询. Empty dates ask for every day.
 */
class ParkingReportRequestBody : BaseRequestBody() {
    var endDate: String? = null
    var startDate: String? = null
    var pageNo: Int? = null
    var pageSize: Int? = null
    var rs: String? = null
    var sn: String? = null
    var ss: String? = null
}
