/*
 * Same shape as AttrListBean: nullable integer id and nullable name.
 */
package com.obnevan.model

data class AttrListBeanX(
    var attr_id: Int?,
    var attr_name: String?
)
