/*
 * Immutable refund item record joining order, goods, merchant and price data with an attribute
 * list; every scalar field is a non-null String, so price math must parse first.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if every Attr in the list is serializable too.
 */
data class ReturnFundModel(val attr: List<Attr>,
                           val consumer_price: String,
                           val goods_id: String,
                           val goods_pic: String,
                           val max_refund_price: String,
                           val mch_id: String,
                           val mch_logo: String,
                           val mch_name: String,
                           val name: String,
                           val num: String,
                           val order_detail_id: String,
                           val parts_id: String,
                           val parts_price: String,
                           val pay_price: String,
                           val reality_price: String,
                           val total_price: String,
                           val user_dedu_balance: String,
                           val price: String) : Serializable {
}
