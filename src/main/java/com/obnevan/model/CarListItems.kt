/*
 * Holds one car entry, with every property a nullable String or Int. Flag-like values such as
 * isBuy and isInstall are kept as strings, not booleans.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Every property defaults to null, so an empty instance needs no arguments; Serializable allows
 * Java serialization.
 */
data class CarListItems(
    var acquiesceIn: String? = null,
    var brand: String? = null,
    var deviceSn: String? = null,
    var id: Int? = null,
    var isAuthentication:String?=null,
    var isInstall:String? = null,
    var isPrivate: String?=null,
    var model: String? = null,
    var plateNo: String? = null,
    var isBuy:String? = null,
    var series: String? = null,
    var sn: String? = null,
    var status:String? = null,
    var carInfoId: String? = null
) : Serializable
