/*
 * Holds two plain strings, path and user_center_bg, with no Serializable support.
 */
package com.obnevan.model

data class AdvertisingSpace(
    val `path`: String,
    val user_center_bg: String
)
