/*
 * Device record whose fields all default to null, allowing no-argument construction.
 */
package com.obnevan.model

data class DeviceInLineModel(
    var id: String? = null,
    var plateNo: String? = null,
    var sn: String? = null,
    var gmtInstall: String? = null,
    var isLine: Int? = null
)
