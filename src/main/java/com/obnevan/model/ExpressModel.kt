/*
 * Immutable record combining contact and address strings, express number, numeric status with its
 * text, and ExpressList entries.
 */
package com.obnevan.model

data class ExpressModel(
        val address: String,
        val express: String,
        val express_no: String,
        val goods_pic: String,
        val list: List<ExpressList>,
        val mobile: String,
        val name: String,
        val status: Int,
        val status_text: String
)
