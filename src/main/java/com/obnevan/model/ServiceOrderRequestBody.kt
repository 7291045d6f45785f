package com.obnevan.model

/**
 * 服务订单分页查询. name is the search keyword; a null status asks for every status.
 */
class ServiceOrderRequestBody : BaseRequestBody() {
    var name: String? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var status: String? = null
}
