/*
 * Order submission result: order ids, trade number and payment type, all non-null.
 */
package com.obnevan.model

data class SubmitOrderResultModel(
        val order_id: String,
        val order_no_id: String,
        val order_trade_no: String,
        val pay_type: String
)
