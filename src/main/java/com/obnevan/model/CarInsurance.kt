package com.obnevan.model

/**
 * 车险详细数据
 */
data class CarInsurance(
    val gmtEffect: String?,
    val gmtExpire: String?,
    val idCard: String?,
    val insureCom: String?,
    val insureNo: String?,
    val insureType: String?,
    val name: String?,
    val totalAmount: String?
)
