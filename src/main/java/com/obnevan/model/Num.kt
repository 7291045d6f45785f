/*
 * Immutable record of amount, id and keyword; Serializable for Java object serialization.
 */
package com.obnevan.model

import java.io.Serializable

data class Num(
    val amount: Int,
    val id: Int,
    val keyword: String
) : Serializable {
}
