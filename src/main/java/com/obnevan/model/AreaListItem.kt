/*
 * Immutable area record; parent is typed Any, so readers must cast or check it before use.
 */
package com.obnevan.model

data class AreaListItem(
    val code: String,
    val createTime: String,
    val description: String,
    val id: String,
    val lastUpdate: String,
    val name: String,
    val orglevel: Int,
    val parent: Any,
    val seq: String,
    val status: String,
    val type: String
)
