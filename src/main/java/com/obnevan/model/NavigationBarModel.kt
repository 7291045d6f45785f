/*
 * Wraps a list of NavigationBar entries together with a status string.
 */
package com.obnevan.model

data class NavigationBarModel(
    val navigationBar: List<NavigationBar>,
    val status: String
)
