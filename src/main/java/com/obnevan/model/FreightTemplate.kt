/*
 * Data class wrapping a FreightTemplateDO with a carriage list, timestamps and id typed only as
 * Any.
 */
package com.obnevan.model

data class FreightTemplate(
    val freightTemplateCarriageDOList: List<Any>,
    val freightTemplateDO: FreightTemplateDO,
    val gmtCreate: Any,
    val gmtUpdate: Any,
    val id: Any
)
