/*
 * Wraps a read-only list of TtCouponList records, compared element by element.
 */
package com.obnevan.model

data class TtShaopCoupon(
    val list: List<TtCouponList>
)
