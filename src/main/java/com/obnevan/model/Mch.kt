package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

//商户信息
data class Mch(
    val coupon_list: List<Coupons>,
    val express_price: BigDecimal,
    val form: Form,
    val goods_list: List<GoodsList>,
    val integral: IntegralX,
    val is_area: String,
    val is_invoice: String,
    val is_shop: String,
    val level_price: String,
    val logo: String,
    val mch_id: Int,
    val name: String,
    val offer_rule: OfferRule,
    val offline_mobile: Any,
    val offline_name: Any,
    val plugin_type: Int,
    val send_type: Int,
    val shop_list: List<Any>,
    val total_price: BigDecimal,
    var picker_coupon: Coupons? = null
): Serializable
