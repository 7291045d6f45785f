/*
 * Mutable holder for one banner record; every field is nullable and defaults to null, so callers
 * can set any subset.
 */
package com.obnevan.model

data class BannerList(

        var adType: Int? = null,
        var color: String? = null,
        var gmtCreate: String? = null,
        var gmtUpdate: String? = null,
        var id: Int? = null,
        var imgUrl: String? = null,
        var status: Int? = null,
        var title: String? = null,
        var url: String? = null

)
