/*
 * Mutable order request body built on BaseRequestBody. Money amounts are kept as strings and
 * carStartBean as a double. Strings default to empty, status to zero and the order count to one.
 */
package com.obnevan.model.request

import com.obnevan.model.BaseRequestBody

class AVOrderModel : BaseRequestBody() {
    var carStartBean: Double = 0.toDouble()
    var logoUrl = ""
    var mobile = ""
    var orderNum = 1
    var orderStatus = 0
    var payMethod = ""
    var payMoney = ""
    var productMoney = ""
    var productName = ""
    var productType = ""
    var token: String = ""
    var type: String = ""

    /**
     * Lists every field except type.
     */
    override fun toString(): String {
        return "AVOrderModel(carStartBean=$carStartBean, logoUrl='$logoUrl', mobile='$mobile', orderNum=$orderNum, orderStatus=$orderStatus, payMethod='$payMethod', payMoney='$payMoney', productMoney='$productMoney', productName='$productName', productType='$productType', token='$token')"
    }


}
