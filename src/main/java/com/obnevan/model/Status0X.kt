/*
 * Like Status0 with an added id, and all three fields are non-null strings.
 */
package com.obnevan.model

data class Status0X(
    val icon: String,
    val id: String,
    val text: String
)
