/*
 * Paged with pageNo and pageSize and filtered by date range, camera and fileType; Gson omits null
 * filters.
 */
package com.obnevan.model

/**
 * 设备云相册分页查询.
 */
class OnlineAlbumRequestBody : BaseRequestBody() {
    var camera: Int? = null
    var endDate: String? = null
    var fileType: Int? = null
    var pageNo: Int? = null
    var pageSize: Int? = null
    var rs: String? = null
    var sn: String? = null
    var ss: String? = null
    var startDate: String? = null
}
