/*
 * Like AttrListBean, but the attr_id here is a nullable String.
 */
package com.obnevan.model

data class AttrListItem(
    var attr_id: String?,
    var attr_name: String?
)
