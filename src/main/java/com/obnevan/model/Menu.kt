/*
 * Immutable data class for one menu entry; params holds a list of untyped values.
 */
package com.obnevan.model

data class Menu(
    val icon: String,
    val id: String,
    val name: String,
    val name_1: String,
    val open_type: String,
    val params: List<Any>,
    val sign: String,
    val tel: String,
    val url: String
)
