/*
 * Holds one page of results with paging counters; items are untyped.
 */
package com.obnevan.model

data class  AppraisePage(
    val code: Int,
    val count: Int,
    val items:List<Any>,
    val msg: String,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int,
    val totalPageNo: Int
)
