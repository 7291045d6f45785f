package com.obnevan.model

/**
 * 图片识别数据
 */
data class OCRDataModel(
    val carPlateNo: String,
    val engineNo: String,
    val gmtRegisFirst: String,
    val plateNo: String,
    val username: String,
    val vin: String,
    val carBrand:String
)
