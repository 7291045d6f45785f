package com.obnevan.model

/**
 * 奖励列表分页查询, sent as the @Body itself.
 */
class RewardQuest : BaseRequestBody() {
    var pageNum: Int? = null
    var pageSize: Int? = null
    var sort: String? = null
    //asc / desc
    var sortMethod: String? = null
}
