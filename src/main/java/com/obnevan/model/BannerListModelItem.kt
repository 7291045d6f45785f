package com.obnevan.model

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * Equality and hashing cover the six constructor fields, not isHeader.
 */
data class BannerListModelItem(
        var description: String?,
        var dispatcherUrl: String,
        var id: String,
        var isTop: Int?,
        var url: String,
        var isLogin: String
): SectionEntity {
    // Items with a negative (or missing) isTop are section headers
    override val isHeader: Boolean
        get() = (isTop?:-1) < 0
}
