package com.obnevan.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 提现可用优惠券. Parcelable because the list is handed to the picker sheet as a parcelable array.
 * type "7" is shown with the store-name layout.
 */
@Parcelize
data class ConsumerCouponsModel(
    val couponId: String?,
    val custCouponId: String?,
    val couponMark: String?,
    val couponExplain: String?,
    val deductionAmount: String?,
    val expiryDate: String?,
    val name: String?,
    val storeName: String?,
    val type: String?
) : Parcelable
