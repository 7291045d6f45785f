/*
 * One page of consumption records, plus the page number and total count.
 */
package com.obnevan.model

data class ConsumptionRecordResponse(
    val page: Int,
    val rows: MutableList<ConsumptionRecordList>,
    val total: Int
)
