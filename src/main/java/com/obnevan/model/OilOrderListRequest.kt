package com.obnevan.model

/**
 * 油卡订单分页查询, sent as the @Body itself. Unset filters stay null.
 */
class OilOrderListRequest : BaseRequestBody() {
    var pageNum: Int? = null
    var pageSize: Int? = null
    var payStatus: Int? = null
    var refundStatus: Int? = null
}
