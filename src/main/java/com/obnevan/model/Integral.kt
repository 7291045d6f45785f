/*
 * Immutable Serializable record of two Ints and a String, with generated equals and copy.
 */
package com.obnevan.model

import java.io.Serializable

data class Integral(
    val forehead: Int,
    val forehead_integral: Int,
    val integration: String
) : Serializable
