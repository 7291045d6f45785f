/*
 * Immutable order-submission response with the price as a BigDecimal.
 */
package com.obnevan.model.response

import java.math.BigDecimal

data class SubmitOrderModel(val businessClass: String, val orderId: String, val payType: String, val price: BigDecimal,val isZero:Int)
