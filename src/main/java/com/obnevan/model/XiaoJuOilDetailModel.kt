/*
 * Immutable record of one order's detail: Double prices, identifiers, display text and refund
 * fields, with equality and copy supplied by the data class.
 */
package com.obnevan.model

/**
 * Because refundMoney and refundTime are typed Any, callers must check their runtime type before
 * doing arithmetic or formatting with them.
 */
data class  XiaoJuOilDetailModel(val actualPrice: Double,
                                 val address: String,
                                 val esId: Int,
                                 val gmtCreate: String,
                                 val id: Int,
                                 val img: String,
                                 val name: String,
                                 val orderNo: String,
                                 val payment: String,
                                 val price: Double,
                                 val refundMoney: Any,
                                 val refundTime: Any,
                                 val statusDesc: String,
                                 val title: String,
                                 val total: Int,
                                 val totalPrice: Double)
