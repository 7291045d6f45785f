/*
 * Pairs a nullable code with a nullable message; either may be absent.
 */
package com.obnevan.model

data class OrderStatus(
    val code: String?,
    val msg: String?
)
