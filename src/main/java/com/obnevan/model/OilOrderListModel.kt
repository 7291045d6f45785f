/*
 * One page of order query rows, with page number and total count.
 */
package com.obnevan.model

data class OilOrderListModel(
    val page: Int,
    val rows: List<QueryOrderInfoModel>,
    val total: Int
)
