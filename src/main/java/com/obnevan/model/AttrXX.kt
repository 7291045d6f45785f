/*
 * Pairs a nullable attribute id with its name; both are mutable.
 */
package com.obnevan.model

data class AttrXX(
    var attr_id: Int?,
    var attr_name: String?
)
