/*
 * Pairs a nullable group id and name with a nullable list of nullable AttrXX entries.
 */
package com.obnevan.model

data class AttrGroup(
    var attr_group_id: Int?,
    var attr_group_name: String?,
    var attr_list: List<AttrXX?>?
)
