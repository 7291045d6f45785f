/*
 * Immutable brand record; pic_url is typed Any, so callers must cast it.
 */
package com.obnevan.model

data class Brand(
    val id: String,
    val name: String,
    val pic_url: Any
)
