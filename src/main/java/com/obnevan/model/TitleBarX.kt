/*
 * Same shape as TitleBar, but line and moreText accept any non-null type.
 */
package com.obnevan.model

data class TitleBarX(
    val backgroundImage: String,
    val line: Any,
    val moreText: Any,
    val title: String
)
