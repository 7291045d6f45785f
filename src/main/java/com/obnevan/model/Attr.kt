/*
 * Serializable attribute record; price is a String, so arithmetic needs parsing first.
 */
package com.obnevan.model

import java.io.Serializable

data class Attr(
    val attr_group_id: String,
    val attr_group_name: String,
    val attr_id: String,
    val attr_name: String,
    val price: String
):Serializable
