/*
 * Groups six nullable strings, each defaulting to null, so AttributeListBeanX() builds an empty
 * instance.
 */
package com.obnevan.model

data class AttributeListBeanX(
    var attribute: String? = null,
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var id: String? = null,
    var spuId: String? = null,
    var value: String? = null
)
