package com.obnevan.model

/**
 * 订单列表分页查询. A null orderStatus asks for every status.
 */
class CxjOrderListRequestBody : BaseRequestBody() {
    var categoryId: String? = null
    var keyWord: String? = null
    var orderStatus: String? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var type: String? = null
}
