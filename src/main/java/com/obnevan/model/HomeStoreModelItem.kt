/*
 * Carries one store's data; distance, score and hours are held as strings, not numbers.
 */
package com.obnevan.model

data class HomeStoreModelItem(
    val closeHours: String,
    val distance: String,
    val id: Int,
    val openHours: String,
    val score: String,
    val storeName: String,
    val titlePic: String,
    val runTypeDesc:List<String>
)
