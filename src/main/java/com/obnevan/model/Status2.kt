/*
 * Pairs non-null icon and text strings, so both are required to construct it.
 */
package com.obnevan.model

data class Status2(
    val icon: String,
    val text: String
)
