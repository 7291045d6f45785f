/*
 * Pairs icon and text strings; data class equality compares both fields together.
 */
package com.obnevan.model

data class Status4(
    val icon: String,
    val text: String
)
