package com.obnevan.model

/**
 * 评论列表
 */
data class CommentListModel(
        var row_count: String?,
        var page_count: Int?,
        var comment_count: CommentCountBean?,
        var list: MutableList<CommentListBean>?
)
