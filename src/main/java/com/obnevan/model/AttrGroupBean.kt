/*
 * Same shape as AttrGroup, but its nullable list holds nullable AttrListBeanX entries.
 */
package com.obnevan.model

data class AttrGroupBean(
    var attr_group_id: Int?,
    var attr_group_name: String?,
    var attr_list: List<AttrListBeanX?>?
)
