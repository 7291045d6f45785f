package com.obnevan.model

/**
 * 车辆数据实体
 */
data class CarInfo(
    var acquiesceIn: String? = null,
    var brand: String? = null,
    var deviceSn: String? = null,
    var id: Int? = null,
    var isAuthentication: String? = null,
    var isInstall: String? = null,
    var isPrivate: String? = null,
    var model: String? = null,
    var plateNo: String? = null,
    var series: String? = null,
    var sn: String? = null,
    var canDel: Boolean? = null
)
