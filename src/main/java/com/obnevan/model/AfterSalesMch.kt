/*
 * Holds the merchant fields nested inside each AfterSalesList entry.
 */
package com.obnevan.model

data class AfterSalesMch(
    val id: String,
    val logo: String,
    val name: String
)
