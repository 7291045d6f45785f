/*
 * Wraps a page of AfterSalesList entries; page_count is an Int, while row_count stays a string.
 */
package com.obnevan.model

data class AfterSalesModel(
    val list: List<AfterSalesList>,
    val page_count: Int,
    val row_count: String
)
