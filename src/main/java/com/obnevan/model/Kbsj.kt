/*
 * Pairs a list of ItemX with one TitleBarXX, both read-only.
 */
package com.obnevan.model

data class Kbsj(
    val item: List<ItemX>,
    val titleBar: TitleBarXX
)
