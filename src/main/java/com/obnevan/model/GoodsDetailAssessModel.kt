/*
 * Holds a page of Item entries with paging totals, a code and a message; every field is read-only,
 * non-null and required.
 */
package com.obnevan.model

data class GoodsDetailAssessModel(

    val code: Int,
    val count: Int,
    val items: List<Item>,
    val msg: String,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int,
    val totalPageNo: Int
)
