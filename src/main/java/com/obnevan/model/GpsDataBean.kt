/*
 * One nullable GPS reading; speed uses BigDecimal for exact decimals and time stays a string.
 */
package com.obnevan.model

import java.math.BigDecimal

data class GpsDataBean(
    var direct: Int?,
    var lat: Double?,
    var lon: Double?,
    var speed: BigDecimal?,
    var time: String?
)
