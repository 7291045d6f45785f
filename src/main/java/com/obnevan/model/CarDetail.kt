/*
 * Holds one car's record in nullable fields, including several flag-named fields typed as strings
 * and a nullable list of CarInsurance entries.
 */
package com.obnevan.model

data class CarDetail(
    val brand: String?,
    val existsDetail: String?,
    val flow: String?,
    val gmtCreate: String?,
    val gmtRegisFirst: String?,
    val isAuthentication: String?,
    val isBuy: String?,
    val isLicense: String?,
    val isNew: String?,
    val listCarInsurance: List<CarInsurance>?,
    val plateNo: String?,
    val sn: String?,
    val state: String?,
    val status: String?,
    val vin: String?
)
