/*
 * Holds one car's details as nineteen non-null strings plus an Int type, serializable with Java
 * object streams.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Unlike CarDetail, nothing here is nullable, so callers must supply all twenty values.
 */
data class CarDetailModel(
    val businessUrl: String,
    val carBrand: String,
    val carFront: String,
    val carId: String,
    val carPlateNo: String,
    val drivingCopy: String,
    val drivingFront: String,
    val engineNo: String,
    val firmName: String,
    val gmtRegisFirst: String,
    val idCard: String,
    val idCardBack: String,
    val idCardFront: String,
    val idCardName: String,
    val plateNo: String,
    val registerNo: String,
    val remark: String,
    val type: Int,
    val username: String,
    val vin: String
): Serializable
