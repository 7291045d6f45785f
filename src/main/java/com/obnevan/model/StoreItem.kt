/*
 * Describes one store in a sectioned list: location, opening hours, score, images and its nested
 * items.
 */
package com.obnevan.model

import com.chad.library.adapter.base.entity.SectionEntity

data class StoreItem(
    val businessStatus: String,
    val closeHours: String,
    val distance: String,
    val id: String,
    val images: List<String>,
    val lat: String,
    val lon: String,
    val openHours: String,
    val score: String,
    val storeAddress: String,
    val storeName: String,
    val runTypeDesc: List<String>,
    val titlePic: String,
    val businessState: String,
    val items: List<itemsItem>
) : SectionEntity {
    /**
     * An entry is a section header exactly when its id is empty; any other id makes it a store
     * row.
     */
    override val isHeader: Boolean
        get() = id==""
}
