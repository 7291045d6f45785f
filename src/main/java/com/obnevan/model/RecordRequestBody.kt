package com.obnevan.model

/**
 * 奖励记录分页查询. An empty type asks for every record type.
 */
class RecordRequestBody : BaseRequestBody() {
    var custType: String? = null
    var gmtOperate: String? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var type: String? = null
}
