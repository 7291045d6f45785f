/*
 * Holds the details of one bill record; every field is nullable and defaults to null, so an
 * instance can be built with no arguments.
 */
package com.obnevan.model

import java.math.BigDecimal

data class BillDetailsResponse(
    var account: String? = null,
    var amount: BigDecimal? = null,
    var couponName: String? = null,
    var gmtArrive: String? = null,
    var gmtCreate: String? = null,
    var payType: String? = null,
    var recordType: String? = null,
    var remark: String? = null,
    var serviceCharge: BigDecimal? = null,
    var status: String? = null)
