/*
 * Holds two nullable Boolean flags, compared by value as a data class.
 */
package com.obnevan.model

data class AlreadyGetModel(
    var getDr: Boolean?,
    var getWc: Boolean?
)
