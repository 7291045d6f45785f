/*
 * A child category node whose id and parentId are Int, unlike the String ids in CategoryListBean.
 */
package com.obnevan.model

data class ChildrenListBean(
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var iconUrl: String? = null,
    var id: Int? = null,
    var parentId: Int? = null,
    var picUrl: String? = null,
    var title: String? = null,
    var childrenList: List<Any?>? = null
)
