/*
 * Describes one attribute within an attribute group, with its price kept as a String rather than a
 * number.
 */
package com.obnevan.model

data class AfterSalesAttr(
    val attr_group_id: String,
    val attr_group_name: String,
    val attr_id: String,
    val attr_name: String,
    val price: String
)
