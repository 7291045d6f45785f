/*
 * Holds one detail record as an immutable value whose every field is nullable, including the
 * picture list.
 */
package com.obnevan.model

/**
 * Counts and click flags are strings, so numeric or boolean use needs parsing; equals and copy
 * compare all fields.
 */
data class NewsDetailModel(
    val caiNum: String?,
    val collectNum: String?,
    val commentNum: String?,
    val content: String?,
    val custId: String?,
    val flag: String?,
    val gmtCreate: String?,
    val gmtModify: String?,
    val headImg: String?,
    val id: String?,
    val isTop: String?,
    val nicName: String?,
    val picFiles: List<String>?,
    val tag: String?,
    val topic: String?,
    val topicAuth: String?,
    val type: String?,
    val viewNum: String?,
    val zanNum: String?,
    val isClickZan: String?,
    val isClickCai: String?,
)
