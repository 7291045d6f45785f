package com.obnevan.model

import java.io.Serializable

/**
 * Every field is a String or Int, so Java serialization works. With no serialVersionUID, adding or
 * renaming fields breaks reading copies serialized earlier.
 */
data class CompilePolicyModel(
    var businessUrl: String?,// 上传营业执照路径
    var carFront: String?, // 上传车辆正面照路径
    var carId: String?, // 车UUID
    var carPlateNo: String?, // 车牌号码
    var drivingCopy: String?, // 上传行驶证副本路径
    var drivingFront: String?, // 上传行驶证正面照路径
    var engineNo: String?, // 发动机号
    var firmName: String?, // 企业名称
    var gmtRegisFirst: String?, // 首次注册时间
    var idCard: String?, //  拖车资质号码-身份证号码
    var idCardBack: String?, // 上传身份证反面照路径
    var idCardFront: String?, // 上传身份证正面照路径
    var idCardName: String?, // 拖车资质号码-身份证名称
    var plateNo: String?, // 挂车牌号码
    var registerNo: String?, // 营业执照号
    var type: Int,// 角色
    var username: String?, // 车主姓名
    var vin: String?, // 车架号
    var carBrand: String?, // 品牌
):  Serializable
