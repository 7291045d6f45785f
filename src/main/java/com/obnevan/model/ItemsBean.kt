/*
 * Holds one catalogue item's data (prices, stock, sales, images, categories, attributes and SKU
 * list); every field is nullable and defaults to null, so an instance can be built with no
 * arguments and filled in later.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Prices use BigDecimal rather than floating point, the Any? fields carry untyped values, and the
 * generated equals and copy compare or shallow-copy every field, lists included.
 */
data class ItemsBean(
    var id: String? = null,
    var gmtUpdate: String? = null,
    var gmtCreate: String? = null,
    var skuList: List<SkuListBeanX>? = null,
    var originalPrice: BigDecimal? = null,
    var price: BigDecimal? = null,
    var vipPrice: BigDecimal? = null,
    var stock: Int? = null,
    var sales: Int? = null,
    var title: String? = null,
    var img: String? = null,
    var imgList: List<String>? = null,
    var detail: String? = null,
    var description: String? = null,
    var categoryId: String? = null,
    var categoryIds: List<String>? = null,
    var categoryList: List<CategoryListBean>? = null,
    var attributeList: List<AttributeListBeanX>? = null,
    var appraisePage: Any? = null,
    var groupShop: Any? = null,
    var unit: String? = null,
    var freightTemplateId: String? = null,
    var freightTemplate: Any? = null,
    var collect: Any? = null,
    var status: Int? = null,
    var isActivity: String? = null,
    var offerAmountDesc: String? = null
)
