/*
 * Immutable comment record with author fields plus replyTo-prefixed fields; all twelve are
 * non-null Strings, so absent values need a default.
 */
package com.obnevan.model

data class AssessItem(
    val avatarUrl: String,
    val commentFlag: String,
    val commentId: String,
    val content: String,
    val gmtCreate: String,
    val nickName: String,
    val replyToAvatarUrl: String,
    val replyToContent: String,
    val replyToCustId: String,
    val replyToNicName: String,
    val timeDesc: String,
    val userId: String
)
