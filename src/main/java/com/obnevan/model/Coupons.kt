/*
 * Describes one user coupon with non-null fields, using BigDecimal for exact price amounts and
 * Serializable so instances can pass through Java serialization.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Serializing needs the runtime cat_id_list to be serializable too.
 */
data class Coupons(
    val appoint_type: String,
    val begin_time: String,
    val cat_id_list: List<String>,
    val end_time: String,
    val event: Int,
    val event_desc: String,
    val mch_id: String,
    val min_price: BigDecimal,
    val min_price_desc: String,
    val status: Int,
    val sub_price: BigDecimal,
    val type: String,
    val user_coupon_id: String
): Serializable
