package com.obnevan.model

/**
 * 购买设备登记: contact name, phone and plate number.
 */
class BuyServiceRequestBody : BaseRequestBody() {
    var mobile: String? = null
    var name: String? = null
    var plateNo: String? = null
}
