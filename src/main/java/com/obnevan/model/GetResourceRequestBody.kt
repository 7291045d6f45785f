package com.obnevan.model

/**
 * 获取抓拍结果 for the taskId returned by a capture request.
 */
class GetResourceRequestBody : BaseRequestBody() {
    var rs: String? = null
    var sn: String? = null
    var ss: String? = null
    var taskId: String? = null
}
