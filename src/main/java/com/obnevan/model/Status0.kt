/*
 * Immutable pair of non-null icon and text, shaped like Status1 but a separate type.
 */
package com.obnevan.model

data class Status0(
    val icon: String,
    val text: String
)
