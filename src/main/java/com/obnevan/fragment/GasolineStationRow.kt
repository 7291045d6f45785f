/*
 * Carries one station's names, address, coordinates, distance, Int-valued prices and label list as
 * mutable properties; equality and copy come from the data class.
 */
package com.obnevan.fragment

data class GasolineStationRow(
    var address: String,
    var brandName: String,
    var cityName: String,
    var cityPrice: Int,
    var distance: Int,
    var huiLabels: ArrayList<String>,
    var itemName: String,
    var lat: Double,
    var lon: Double,
    var provinceName: String,
    var storeId: String,
    var storeLogo: String,
    var storeName: String,
    var storePrice: Int,
    var vipPrice: Int
)
