/*
 * Holds one page of PolicyListItem rows with page and total values; rows may be null.
 */
package com.obnevan.model

data class ProxyPolicyListModel(
    var page: Int,
    var total: Int,
    var rows: List<PolicyListItem>?
){
    override fun toString(): String {
        return "ProxyPolicyListModel(page=$page, total=$total, rows=$rows)"
    }
}
