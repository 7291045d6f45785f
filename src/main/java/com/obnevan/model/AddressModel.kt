/*
 * Bundles a page number, a list of AddressItem rows and a total; serializing it also serializes
 * each row.
 */
package com.obnevan.model

import java.io.Serializable

data class AddressModel(
    val page: Int,
    val rows: List<AddressItem>,
    val total: Int
): Serializable
