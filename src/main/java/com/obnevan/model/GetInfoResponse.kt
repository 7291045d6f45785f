/*
 * Immutable user profile record in which every field is nullable, so any value may be absent.
 */
package com.obnevan.model

/**
 * Dates stay strings and gpsStatus stays an Int; nothing here parses or checks them.
 */
data class GetInfoResponse(
    val birthday: String?,
    val gmtCreate: String?,
    val gmtModify: String?,
    val gpsOptDate: String?,
    val gpsStatus: Int?,
    val headImg: String?,
    val homeArea: String?,
    val homeDetail: String?,
    val id: Int?,
    val idCard: String?,
    val idCardBack: String?,
    val idCardFront: String?,
    val name: String?,
    val nicName: String?,
    val sex: String?,
    val status: String?,
    val tel: String?,
    val inviterCode: String?
)
