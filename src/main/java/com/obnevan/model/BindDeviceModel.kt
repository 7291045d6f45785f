/*
 * Pairs a device's imei and sn, both nullable.
 */
package com.obnevan.model

data class BindDeviceModel(
    var imei: String?,
    var sn: String?)
