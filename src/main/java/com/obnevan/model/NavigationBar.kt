/*
 * Immutable record of one bar entry with non-null strings and a nested PageItem.
 */
package com.obnevan.model

data class NavigationBar(
    val backgroundImage: String,
    val color: String,
    val fontSize: String,
    val image: String,
    val pageItem: PageItem,
    val select: String,
    val title: String
)
