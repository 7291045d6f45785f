/*
 * Holds the details of one order as an immutable value. Flags, identifiers and most amounts are
 * strings, and three totals are BigDecimal.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * As a data class, two instances are equal when all their properties are equal, and copy can
 * replace single fields. Only is_comment and is_cancel have defaults, so leaving them out gives
 * "0". Every other argument must be supplied, and none may be null because no type is nullable.
 * express_price, goods_total_price and total_price support BigDecimal arithmetic directly.
 * pay_price, money and the other amounts are strings and must be parsed first. discount, shop,
 * user_coupon_id and words are typed Any, so callers must check their runtime type before using
 * them as anything more specific.
 */
data class NewOrderInfoModel(val address: String,
                             val addtime: String,
                             val paytime: String,
                             val apply_delete: String,
                             val before_update: String,
                             val consumer_id: String,
                             val consumer_price: String,
                             val consumption_gold: String,
                             val content: String,
                             val coupon_sub_price: String,
                             val cxd: String,
                             val discount: Any,
                             val express: String,
                             val express_info: String,
                             val express_no: String,
                             val express_price: BigDecimal,
                             val goods_list: List<Goods>,
                             val goods_total_price: BigDecimal,
                             val integral: Integral,
                             val is_balance: String,
                             val is_confirm: String,
                             val is_offline: String,
                             val is_pay: String,
                             val is_revoke: String,
                             val is_send: String,
                             val mobile: String,
                             val money: String,
                             val name: String,
                             val num: String,
                             val order_id: String,
                             val order_no: String,
                             val pay_price: String,
                             val pay_type: String,
                             val shop: Any,
                             val status: String,
                             val status_subtitle: String,
                             val total_price: BigDecimal,
                             val user_coupon_id: Any,
                             val user_dedu_balance: String,
                             val words: Any,
                             val is_comment: String = "0",
                             val is_cancel: String = "0"
)
