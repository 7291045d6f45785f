/*
 * Carries one real-time location snapshot: status flags, serial, GPS data and total mileage.
 */
package com.obnevan.model

import java.math.BigDecimal

/**
 * BigDecimal keeps the mileage in exact decimal form.
 */
data class RealTimeLocationModel(
    var accOff: Boolean?,
    var createTime: String?,
    var gpsData: GpsDataBean?,
    var online: Boolean?,
    var sn: String?,
    var totalMiles: BigDecimal?
)
