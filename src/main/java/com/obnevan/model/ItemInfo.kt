/*
 * Every property defaults to null, so ItemInfo() needs no arguments; childrenList is untyped Any?.
 */
package com.obnevan.model

data class ItemInfo(

    var gmtCreate:String?=null,
    var gmtUpdate:String?=null,
    var iconUrl:String?=null,
    var id:String?=null,
    var parentId:Int?=null,
    var picUrl:String?=null,
    var title:String?=null,
    var childrenList:Any?=null,
    var isActivity:String?=null


)
