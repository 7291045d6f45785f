/*
 * Immutable carrier pairing a code and a name with an integer id.
 */
package com.obnevan.model

data class Express(
        val code: String,
        val id: Int,
        val name: String
)
