/*
 * Describes one vehicle record; most fields are typed Any, so callers must cast them.
 */
package com.obnevan.model

data class AuthenCarModel(
    val acquiesceIn: Any,
    val brand: Any,
    val canDel: Boolean,
    val deviceId: Any,
    val deviceSn: Any,
    val id: Int,
    val insureId: Any,
    val isAuth: Any,
    val isAuthentication: Any,
    val isBuy: Any,
    val isInstall: Any,
    val isPrivate: String,
    val model: Any,
    val plateNo: String,
    val series: Any,
    val sn: Any,
    val status: Any,
    var isChecked: Boolean? = false
)
