/*
 * Holds one detail record; every field is nullable, so readers must handle any one being absent,
 * including picUrls.
 */
package com.obnevan.model

data class HotDetailModel(
    val content: String?,
    val description: String?,
    val dispatcherUrl: String?,
    val excerpt: String?,
    val gmtCreate: String?,
    val id: String?,
    val isTop: String?,
    val onlineTime: String?,
    val picUrls: List<String>?,
    val readCount: String?,
    val subtitle: String?,
    val url: String?
)
