/*
 * Shared reply envelope; RemoteCallback judges success from status, code and message.
 */
package com.obnevan.base.http

open class BaseResponse<T> constructor(
    val data: T? = null,
    val status: Int = 0,
    val message: String = "",
    val errorCode: String = "",
    val code: Int = 0
)
