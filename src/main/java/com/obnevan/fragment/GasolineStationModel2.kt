/*
 * Groups one page number, its station rows and a total count.
 */
package com.obnevan.fragment

data class GasolineStationModel2(
    var page: Int,
    var rows: List<GasolineStationRow>,
    var total: Int
)
