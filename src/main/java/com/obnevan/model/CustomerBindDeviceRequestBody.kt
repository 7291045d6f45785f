/*
 * Serialized to JSON by BaseRequestBody; Gson omits every field left null.
 */
package com.obnevan.model

/**
 * 车辆绑定设备 with an SMS code.
 */
class CustomerBindDeviceRequestBody : BaseRequestBody() {
    var code: String? = null
    var imei: String? = null
    var likePlateNo: String? = null
    var mobile: String? = null
    var plateNo: String? = null
    var sn: String? = null
}
