/*
 * Holds one list record as an immutable value; every field, including the image URL list, may be
 * null.
 */
package com.obnevan.model

/**
 * Counts are nullable strings rather than numbers, and equality, hashCode and copy cover every
 * field, the reply fields included.
 */
data class NewsItemModel(
    val caiNum: String?,
    val collectNum: String?,
    val commentNum: String?,
    val content: String?,
    val custId: String?,
    val custTel: String?,
    val gmtCreate: String?,
    val headImg: String?,
    val id: String?,
    val imageUrl: List<String>?,
    val isTop: String?,
    val nicName: String?,
    val replyContent: String?,
    val replyHeadImg: String?,
    val replyNicName: String?,
    val tag: String?,
    val topic: String?,
    val type: String?,
    val viewNum: String?,
    val zanNum: String?
)
