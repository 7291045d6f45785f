/*
 * AttrModel's two ids plus a name, all read-only and nullable.
 */
package com.obnevan.model

data class AttrMoreModel(
    /**
     *
     * 属性分组ID
     */
     val attr_group_id: String?,
    /**
     *
     * 子属性ID
     */
     val attr_id: String?,
     val attr_name: String?
)
