/*
 * An address record of region names and ids, coordinates and contact details, all as non-null
 * Strings, and Serializable so it can be passed whole.
 */
package com.obnevan.model

import java.io.Serializable

data class Address(
    val city: String,
    val city_id: String,
    val detail: String,
    val district: String,
    val district_id: String,
    val id: String,
    val is_default: String,
    val lat: String,
    val lng: String,
    val mobile: String,
    val name: String,
    val province: String,
    val province_id: String
) : Serializable
