/*
 * Holds one immutable record whose read-only, non-null properties must all be supplied at
 * construction; most values are strings, with a few typed as Int or Boolean.
 */
package com.obnevan.model

/**
 * As a data class, equals, hashCode, toString and copy come from every constructor property, so
 * two instances are equal only when all fields match.
 */
data class GPSStatusModel (
        val areaCode: String,
        val areaName: String,
        val authPassTime: String,
        val birthday: String,
        val channel: String,
        val deviceInstall: Boolean,
        val enable: String,
        val gmtCreate: String,
        val gmtModify: String,
        val gpsOptDate: String,
        val gpsStatus: Int,
        val headImg: String,
        val homeArea: String,
        val homeDetail: String,
        val id: String,
        val idCard: String,
        val idCardBack: String,
        val idCardFront: String,
        val inviterCode: String,
        val isAuth: String,
        val isVisit: Int,
        val name: String,
        val nicName: String,
        val promoteCode: String,
        val proxyId: Int,
        val refren: Int,
        val remark: String,
        val sex: String,
        val status: String,
        val superAdmin: String,
        val tel: String
)
