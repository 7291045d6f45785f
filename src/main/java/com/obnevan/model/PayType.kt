/*
 * Immutable icon, name and payment strings, all non-null, and Serializable.
 */
package com.obnevan.model

import java.io.Serializable

data class PayType(
    val icon: String,
    val name: String,
    val payment: String
) : Serializable
