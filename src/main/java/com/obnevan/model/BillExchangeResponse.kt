/*
 * Wraps one page of bill rows together with its page number and total count.
 */
package com.obnevan.model

data class BillExchangeResponse(
    val page: Int?,
    val rows: MutableList<BillList>?,
    val total: Int?
)
