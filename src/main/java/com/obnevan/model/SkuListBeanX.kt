/*
 * Mutable holder of item catalog fields in which each property is nullable and defaults to null,
 * and prices are Int rather than BigDecimal.
 */
package com.obnevan.model

data class SkuListBeanX(
    var barCode: String? = null,
    var freezeStock: Int? = null,
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var id: String? = null,
    var img: String? = null,
    var originalPrice: Int? = null,
    var price: Int? = null,
    var spuId: String? = null,
    var stock: Int? = null,
    var title: String? = null,
    var vipPrice: Int? = null
)
