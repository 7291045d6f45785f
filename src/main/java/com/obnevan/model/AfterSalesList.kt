/*
 * Holds one after-sales entry as immutable data, nesting its goods list and its merchant record.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * Only refund_price is a BigDecimal, so its decimal value stays exact; ids, flags and times stay
 * strings.
 */
data class AfterSalesList(
    val addtime: String,
    val goods_list: List<AfterSalesGoods>,
    val is_agree: String,
    val is_user_send: String,
    val mch: AfterSalesMch,
    val or_type: String,
    val order_id: String,
    val order_no: String,
    val order_refund_id: String,
    val refund_price: BigDecimal,
    val refund_status: String,
    val refund_type: String
)
