/*
 * Mutable data record; every field, including the nested ChildrenListBeans list, defaults to null.
 */
package com.obnevan.model

data class ChildrenListBeanX(
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var iconUrl: String? = null,
    var id: String? = null,
    var parentId: String? = null,
    var picUrl: String? = null,
    var title: String? = null,
    var childrenList: MutableList<ChildrenListBeans>? = null
)
