/*
 * Mutable list entry of nullable strings; sort is text, not a number.
 */
package com.obnevan.model

data class DefaultListBean(
    var name: String?,
    var url: String?,
    var pic_url: String?,
    var sort: String?,
    var open_type: String?,
    var page_name: String?
)
