/*
 * Holds one device record as immutable fields. isOnline is typed Any, so callers must check its
 * runtime type before using it.
 */
package com.obnevan.model

data class DeviceListModelItem(
    val binderId: Int,
    val custId: Int,
    val factory: String,
    val flow: String,
    val gmtActive: String,
    val gmtCreate: String,
    val gmtInstall: String,
    val id: Int,
    val installType: String,
    val installer: String,
    val isOnline: Any,
    val model: String,
    val plateNo: String,
    val proxyId: Int,
    val sn: String,
    val status: String
)
