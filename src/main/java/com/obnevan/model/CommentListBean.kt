package com.obnevan.model

/**
 * 评论列表项
 */
data class CommentListBean(
        var nickname: String?,
        var avatar_url: String?,
        var score: String?,
        var content: String?,
        var addtime: String?,
        var reply_content: Any?,
        var score_star: String?,
        var pic_list: MutableList<String>?
)
