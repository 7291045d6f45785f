/*
 * Pairs a nullable list of RecommendByTypeList rows with nullable page and total integers.
 */
package com.obnevan.model

data class RecommendByTypeResponse(
        val page: Int?,
        val rows: List<RecommendByTypeList>?,
        val total: Int?
)
