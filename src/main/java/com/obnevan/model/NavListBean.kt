/*
 * Holds one navigation entry as mutable, nullable properties, so any field may be missing or
 * reassigned later.
 */
package com.obnevan.model

data class NavListBean(
    var name: String?,
    var url: String?,
    var pic_url: String?,
    var sort: String?,
    var open_type: String?,
    var page_name: String?,
    var width: Int?,
    var height: Int?,
    var left: Int?,
    var top: Int?,
    var new_width: Int?,
    var new_height: Int?,
    var new_left: Int?,
    var new_top: Int?
)
