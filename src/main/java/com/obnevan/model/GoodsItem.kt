/*
 * Carries one product record with its prices as BigDecimal and every field nullable, so an
 * instance can start empty and be filled in later.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Every parameter defaults to null, which gives a no-argument constructor; the generated equals,
 * hashCode and copy cover all fourteen fields.
 */
data class GoodsItem(
    var description: String? = null,
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var id: String? = null,
    var img: String? = null,
    var originalPrice: BigDecimal? = null,
    var price: BigDecimal? = null,
    var sales: Int? = null,
    var spuId: String? = null,
    var status: Int? = null,
    var title: String? = null,
    var unit: String? = null,
    var userId: String? = null,
    var vipPirce: BigDecimal? = null
)
