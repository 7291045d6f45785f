/*
 * Nullable, Serializable record of one itinerary report entry; data-class equality compares all
 * fourteen fields, and BigDecimal counts scale, so a space of 1.0 versus 1.00 makes two items
 * unequal.
 */
package com.obnevan.model

import java.io.Serializable
import java.math.BigDecimal

data class ItineraryReportItem(var avgSpeed:Int?,var endAddr:String?,var finishTime:String?, var imei:String?,
                               var maxSpeed:Int?, var score:Int?
                               ,var space: BigDecimal?, var startAddr:String?
                               ,var startTime:String?, var state:Int?
                               , var stateCn:String?,var time:Int?, var trackUrl:String?
                               , var travelId:String?):Serializable{
}
