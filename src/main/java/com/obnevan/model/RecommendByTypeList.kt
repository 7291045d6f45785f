/*
 * Holds one item's fields, all nullable and defaulting to null, so an instance can be built with
 * no arguments or named ones only.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * The price and sales fields use BigDecimal, which keeps exact decimal values, and isActivity is a
 * String, not a Boolean.
 */
data class RecommendByTypeList(
        var gmtCreate: String? = null,
        var gmtUpdate: String? = null,
        var id: String? = null,
        var recommendType: Int? = null,
        var spuCategoryId: Int? = null,
        var spuId: String? = null,
        var spuImg: String? = null,
        var spuOriginalPrice: BigDecimal? = null,
        var spuPrice: BigDecimal? = null,
        var spuSales: BigDecimal? = null,
        var spuTitle: String? = null,
        var spuVipPrice: BigDecimal? = null,
        var offerAmountDesc: String? = null,
        var isActivity: String? = null

)
