/*
 * Holds one saved address record with contact details, creation and update timestamps, and a
 * default marker.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Only area, city, province and detailedAddress may be null; Serializable lets instances travel in
 * Java-serialized form.
 */
data class AddressItem(
    val area: String?,
    val city: String?,
    val detailedAddress: String?,
    val gmtCreateTime: String,
    val gmtUpdateTime: String,
    val id: Int,
    val isDefault: Int,
    val mobile: String,
    val name: String,
    val province: String?,
    val status: String,
    val userId: String
) : Serializable
