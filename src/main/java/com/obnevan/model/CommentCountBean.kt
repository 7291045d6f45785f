package com.obnevan.model

/**
 * 评论数
 */
data class CommentCountBean(
        var score_all: String?,
        var score_4: Int?,
        var score_3: String?,
        var score_2: Int?,
        var score_1: Int?
)
