/*
 * Immutable record of one user comment, with author fields and times kept as strings.
 */
package com.obnevan.model

data class UserCommentDTOS(
    val avatarUrl: String,
    val content: String,
    val gmtCreate: String,
    val nickName: String,
    val timeDesc: String,
    val userId: String
)
