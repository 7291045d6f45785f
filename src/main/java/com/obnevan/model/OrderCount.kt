/*
 * Holds a total and six per-status counts, each kept as a non-null String.
 */
package com.obnevan.model

data class OrderCount(
    val all: String,
    val status_0: String,
    val status_1: String,
    val status_2: String,
    val status_3: String,
    val status_4: String,
    val status_5: String
)
