/*
 * One immutable entry of datetime, detail text and untyped memo.
 */
package com.obnevan.model

data class ExpressList(
        val datetime: String,
        val detail: String,
        val memo: Any
)
