/*
 * Like TitleBarX, except moreText must be a String; only line stays Any.
 */
package com.obnevan.model

data class TitleBarXX(
    val backgroundImage: String,
    val line: Any,
    val moreText: String,
    val title: String
)
