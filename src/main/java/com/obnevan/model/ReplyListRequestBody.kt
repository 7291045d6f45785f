package com.obnevan.model

/**
 * 评论/回复列表分页查询; id is the topic or parent comment id.
 */
class ReplyListRequestBody : BaseRequestBody() {
    var id: String? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
}
