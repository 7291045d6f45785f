/*
 * Immutable icon and text pair, the same shape as Status0 but not interchangeable with it.
 */
package com.obnevan.model

data class Status1(
    val icon: String,
    val text: String
)
