/*
 * One recorded trip with addresses, times, speeds, score and track URL; every field is a nullable
 * var, and space is BigDecimal.
 */
package com.obnevan.model

import java.math.BigDecimal

data class TravelHistoryItem(

    var avgSpeed: Int?,
    var endAddr: String?,
    var finishTime: String?,
    var imei: String?,
    var maxSpeed: Int?,
    var score: Int?,
    var space: BigDecimal?,
    var startAddr: String?,
    var startTime: String?,
    var state: Int?,
    var stateCn: String?,
    var time: Int?,
    var trackUrl: String?,
    var travelId: String?

)
