/*
 * Immutable record; code, id and name are required non-null strings.
 */
package com.obnevan.model

data class CityListModelItem(
    val code: String,
    val id: String,
    val name: String
)
