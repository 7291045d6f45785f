/*
 * Extends BaseRequestBody with nullable order id, status, error messages and retcode, each null
 * until assigned.
 */
package com.obnevan.model

class PayTypeRequestBody : BaseRequestBody {

    constructor() : super() {

    }

     var orderId: String? = null
     var trxStatus:String? = null
     var retErrmsg:String? = null
     var trxErrmsg:String? = null
     var retcode:Int? = null

}
