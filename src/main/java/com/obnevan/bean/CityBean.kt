/*
 * Holds a city's fields and shows its name, or an empty string if null, as display text.
 */
package com.obnevan.bean

import com.obnevan.widget.DisplayItem

class CityBean(val areaCode: String?, val cityName: String?, val lat: String?, val lon: String?,
               val monthStoreNum: Any?, val storeNum: Int?) : DisplayItem() {
    override fun displayItem(): String {
        return cityName ?: ""
    }
}
