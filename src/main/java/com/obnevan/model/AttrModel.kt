/*
 * Immutable pair of string ids; data class equality compares both.
 */
package com.obnevan.model

data class AttrModel(
    /**
     * 属性分组ID
     *
     */
     val attr_group_id: String?,
    /**
     * 子属性ID
     *
     */
     val attr_id: String?
)
