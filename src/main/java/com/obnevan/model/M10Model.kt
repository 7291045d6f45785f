/*
 * Serializable data class that wraps a response's code, status and Data payload.
 */
package com.obnevan.model

import java.io.Serializable

data class M10Model(
    val code: Int,
    val data: Data,
    val status: Int
): Serializable
