/*
 * Holds a login flag, a logo and a url as nullable strings.
 */
package com.obnevan.model

data class ActivityBean(
    val isLogin: String?,
    val logo: String?,
    val url: String?
)
