/*
 * Wraps a search response as a code, a message and SearchData.
 */
package com.obnevan.model

data class SearchGoodsModel(
        var code: Int?,
        var msg: String?,
        var data: SearchData?
)
