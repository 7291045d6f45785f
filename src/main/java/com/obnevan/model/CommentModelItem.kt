/*
 * Serializable comment record where childComments nests items of the same type, so a comment and
 * its replies form a tree; every field, counts included, is a nullable String.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Only zanNum and isClickZan are var, so only those two can change after construction.
 */
data class CommentModelItem(//评论列表
        val caiNum: String?,
        val childComments: List<CommentModelItem>?,
        val commentNum: String?,
        val gmtCreate: String?,
        val gmtModify: String?,
        val headImg: String?,
        val id: String?,
        val nicName: String?,
        val replyContent: String?,
        val replyId: String?,
        val replyToNicName: String?,
        val topicId: String?,
        var zanNum: String?,
        val author: String?,
        var isClickZan: String?,
        val isClickCai: String?,
        val replyToContent: String?,
        val replyToCustId: String?,
        val custId: String?) : Serializable
