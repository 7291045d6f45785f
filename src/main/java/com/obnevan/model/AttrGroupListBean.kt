/*
 * Unlike AttrGroupBean, keeps the group id as a nullable String, with nullable AttrListItem
 * entries.
 */
package com.obnevan.model

data class AttrGroupListBean(
    var attr_group_id: String?,
    var attr_group_name: String?,
    var attr_list: List<AttrListItem?>?
)
