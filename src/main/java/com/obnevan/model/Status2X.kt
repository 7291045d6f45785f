/*
 * Holds non-null icon, id and text; data class equality compares all three.
 */
package com.obnevan.model

data class Status2X(
    val icon: String,
    val id: String,
    val text: String
)
