/*
 * Data class with only a nullable group id and name, and no attribute list.
 */
package com.obnevan.model

data class AttrGroupNum(
    var attr_group_id: Int?,
    var attr_group_name: String?
)
