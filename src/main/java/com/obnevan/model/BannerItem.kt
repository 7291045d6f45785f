/*
 * Holds one banner entry with mutable fields; description and isTop accept any type.
 */
package com.obnevan.model

data class BannerItem(
    var description: Any,
    var dispatcherUrl: String,
    var id: String,
    var isLogin: Int,
    var isTop: Any,
    var platform: String,
    var showLocation: Int,
    var url: String
)
