/*
 * Immutable title bar data; all four string fields are required and non-null.
 */
package com.obnevan.model

data class TitleBar(
    val backgroundImage: String,// 头部背景
    val line: String, // 分割线
    val moreText: String,
    val title: String // 标题
)
