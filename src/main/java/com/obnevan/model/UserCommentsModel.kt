/*
 * Holds one page of AssessItem results together with a status code, a message and paging counters.
 */
package com.obnevan.model

data class UserCommentsModel(
    val code: Int,
    val count: Int,
    val items: List<AssessItem>,
    val msg: String,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int,
    val totalPageNo: Int
)
