/*
 * Holds the same two Int fields as Integral but not integration; also Serializable.
 */
package com.obnevan.model

import java.io.Serializable

data class IntegralX(
    val forehead: Int,
    val forehead_integral: Int
) : Serializable
