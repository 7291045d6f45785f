package com.obnevan.model

/**
 * 查询设备是否在线. Same device keys as CloseLiveRequestBody, without camera.
 */
class CheckoutLiveRequestBody : BaseRequestBody() {
    var commandId: String? = null
    var imei: String? = null
    var rs: String? = null
    var sn: String? = null
    var ss: String? = null
}
