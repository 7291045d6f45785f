/*
 * Immutable pair of an integer id and the text of one past search.
 */
package com.obnevan.model

data class SearchHistoryListModelItem(
    val id: Int,
    val searchContent: String
)
