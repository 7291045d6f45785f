package com.obnevan.model

/**
 * When omitted, rows is empty, and total and page are 0.
 */
open class PageResponse<T>(
    val rows: MutableList<T> = mutableListOf(),
    val total: Int = 0,
    val page: Int = 0,
    val totalInfo: Any? = null
)
