package com.obnevan.model

/**
 * 可绑定设备类型 (device dictionary entry). type "A66" binds through the device screen, other
 * types by scanning a QR code.
 */
data class EquipmenModelItem(
    val name: String?,
    val type: String?
)
