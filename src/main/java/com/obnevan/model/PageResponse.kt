package com.obnevan.model

/**
 * When omitted, rows stays null rather than empty, and total and page are 0.
 */
open class PageResponse<T>(
    val rows: List<T>? = null,
    val total: Int = 0,
    val page: Int = 0,
    val totalInfo: Any? = null
)
