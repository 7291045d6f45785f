/*
 * Login result carrying user id, mobile, token and new-user flag, all nullable.
 */
package com.obnevan.model

/**
 * Only mobile is var and can be reassigned.
 */
data class OneLoginResponse(
    val id: Int?,
    var mobile: String?,
    val token: String?,
    val isNew: String?
)
