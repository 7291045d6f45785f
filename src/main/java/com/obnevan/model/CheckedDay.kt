/*
 * Pairs a date string with an isCheckIn Int; both are read-only and nullable.
 */
package com.obnevan.model

data class CheckedDay(
    val date: String?,
    val isCheckIn: Int?
)
