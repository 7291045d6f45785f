/*
 * Holds a nullable list of CartListItem entries, left null until assigned.
 */
package com.obnevan.model

data class CatListModel(
    var list: List<CartListItem>? = null
)
