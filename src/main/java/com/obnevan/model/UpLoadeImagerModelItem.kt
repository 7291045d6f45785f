/*
 * Immutable item of three strings, equal when id, store and url all match.
 */
package com.obnevan.model

data class UpLoadeImagerModelItem(
    val id: String,
    val store: String,
    val url: String
)
