package com.obnevan.model

/**
 * 评论子节点
 */
class CommentChildModel(
        val isAuthor: Boolean,
        val nickName: String,
        val content: String
)
