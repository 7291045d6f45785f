/*
 * Pairs a required imageMask string with a Right value; both are read-only.
 */
package com.obnevan.model

data class ItemX(
    val imageMask: String,
    val right: Right
)
