package com.obnevan.model

/**
 * 绑定设备. Each field starts null and stays null unless a caller sets it.
 */
class BindDeviceRequestBody : BaseRequestBody() {
    var carNum: String? = null
    var imei: String? = null
    var tel: String? = null
    var verifyCode: String? = null
    var sn: String? = null
    var rs: String? = null
    var ss: String? = null
}
