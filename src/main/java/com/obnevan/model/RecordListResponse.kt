/*
 * Carries one page of RecordList rows with its page number and total; every field may be null.
 */
package com.obnevan.model

data class RecordListResponse(
    val page: Int?,
    val rows: List<RecordList>?,
    val total: Int?
)
