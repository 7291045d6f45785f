/*
 * Holds one picture URL that stays mutable and defaults to null when omitted.
 */
package com.obnevan.model

data class PicUrlListBean(
    var pic_url: String? = null
)
