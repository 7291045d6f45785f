/*
 * Describes one category node with nested ChildrenListBeanX entries; every field is nullable and
 * defaults to null, so the no-argument constructor works.
 */
package com.obnevan.model

data class CategoryListBean(
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var iconUrl: String? = null,
    var id: String? = null,
    var parentId: String? = null,
    var picUrl: String? = null,
    var title: String? = null,
    var childrenList: List<ChildrenListBeanX>? = null
)
