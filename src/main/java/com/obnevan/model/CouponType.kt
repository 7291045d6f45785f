/*
 * Holds one coupon definition whose fields are all nullable strings, including fees, counts and
 * dates, so any value may be absent; it extends CountModel.
 */
package com.obnevan.model

/**
 * Only fullFee is var, so it alone can be reassigned after construction; fees, counts and dates
 * must be converted from strings before any arithmetic or comparison.
 */
data class CouponType (
		val billUrl : String?,
		val categoryTag : String?,
		val couponExplain : String?,
		val creator : String?,
		val creatorId : String?,
		val cutFee : String?,
		val day : String?,
		val eachNum : String?,
		val expiryDate : String?,
		var fullFee : String?,
		val gmtCreate : String?,
		val gmtModify : String?,
		val id : String?,
		val name : String?,
		val num : String?,
		val operator : String?,
		val operatorId : String?,
		val remainNum : String?,
		val remark : String?,
		val startDate : String?,
		val status : String?,
		val type : String?
) : CountModel()
