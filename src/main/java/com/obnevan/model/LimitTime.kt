/*
 * Holds a duration split into days, hours, mins and secs, each nullable.
 */
package com.obnevan.model

data class LimitTime(var days:Int?, var hours:Int?, var mins:Int?, var secs:Int?)
