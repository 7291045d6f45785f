package com.obnevan.model

/**
 * 消费金明细分页查询. An empty type asks for every record type.
 */
class ConsumptionRecordRequestBody : BaseRequestBody() {
    var gmtOperate: String? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var type: String? = null
}
