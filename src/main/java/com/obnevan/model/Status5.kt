/*
 * Holds icon and text strings, both non-null, so construction needs both.
 */
package com.obnevan.model

data class Status5(
    val icon: String,
    val text: String
)
