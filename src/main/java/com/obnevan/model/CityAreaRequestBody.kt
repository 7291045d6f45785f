/*
 * Mutable request fields on top of BaseRequestBody, with paging defaulting to page 1, size 20.
 */
package com.obnevan.model

class CityAreaRequestBody : BaseRequestBody() {
    var areaCode:String?=null
    var categoryId:String?=null
    var isClean:String?=null
    var lat:String?=null
    var lon:String?=null
    var curPage : Int =1
    var pageSize : Int =20
    var runType:String = ""
    /**
     * Read-only, always "1".
     */
    val sort:String="1"
    var storeName:String=""

    var level:String="2"
    var parentCode:String=""

}
