/*
 * Holds one order's details as an immutable value, with prices as BigDecimal, timestamps and
 * identifiers as strings, nested Deduction and Sku lists, and a numeric status next to its text
 * description.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * As a data class, its equality, hashCode, toString and copy cover every constructor field. Fields
 * typed Any accept any value and need a type check or cast before typed use.
 */
data class OrderDetailsModel(
    val actualPrice:BigDecimal,
    val address:String,
    val channel:String,
    val city:String,
    val consignee:String,
    val county:String,
    val couponId:String,
    val couponPrice:BigDecimal,
    val deductionList:List<Deduction>,
    val freightPrice:BigDecimal,
    val gmtConfirm:String,
    val gmtCreate:String,
    val gmtPay:String,
    val gmtShip:Any,
    val gmtUpdate:String,
    val id:String,
    val isDq:String,
    val mono:String,
    val orderNo:String,
    val payChannel:Any,
    val payId:String,
    val payPrice:Any,
    val phone:String,
    val province:String,
    val refundReason:Any,
    val shipCode:String,
    val shipNo:String,
    val shipTraceDTO:Any,
    val skuList:List<Sku>,
    val skuOriginalTotalPrice:Any,
    val skuTotal:String,
    val skuTotalPrice:BigDecimal,
    val status:Int,
    val statusDesc:String,
    val userId:String
)
