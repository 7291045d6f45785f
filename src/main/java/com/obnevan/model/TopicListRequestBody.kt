package com.obnevan.model

/**
 * 话题列表/搜索分页查询. content is the search text; sort "gmt_create" orders by creation time.
 */
class TopicListRequestBody : BaseRequestBody() {
    var content: String? = null
    var pageNum: Int? = null
    var sort: String? = null
    var type: String? = null
}
