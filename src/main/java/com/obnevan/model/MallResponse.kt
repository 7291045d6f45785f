/*
 * Open response envelope, covariant in T; every field defaults to null.
 */
package com.obnevan.model

open class MallResponse<out T>(
    val data: T? = null,
    val msg: String? = null,
    val code: Int? = null
)
