/*
 * Mutable pair of a nullable integer id and a nullable name.
 */
package com.obnevan.model

data class AttrListBean(
    var attr_id: Int?,
    var attr_name: String?
)
