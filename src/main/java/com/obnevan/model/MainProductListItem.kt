/*
 * Product row for a sectioned adapter; isHeader reads the id, so -1 gives a header and 0 an item.
 */
package com.obnevan.model

import com.chad.library.adapter.base.entity.SectionEntity

data class MainProductListItem(
        val id: Int,
        val imageUrl: String,
        val proDesc: Any,
        val proName: String,
        val proUrl: String,
        val viewable: String,
        val isLogin: String
) : SectionEntity {

    // Negative ids mark section headers
    override val isHeader: Boolean
        get() = id < 0
}
