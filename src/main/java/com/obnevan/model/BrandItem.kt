/*
 * Mutable brand record whose three nullable fields can each be reassigned.
 */
package com.obnevan.model

data class BrandItem(
    var id: String?,
    var name: String?,
    var pic_url: String?
)
