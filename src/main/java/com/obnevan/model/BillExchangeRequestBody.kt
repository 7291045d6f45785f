package com.obnevan.model

/**
 * 账单/提现记录分页查询. gmtCreate is a month string such as "2021-05".
 */
class BillExchangeRequestBody : BaseRequestBody() {
    var custType: String? = null
    var gmtCreate: String? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var recordType: String? = null
}
