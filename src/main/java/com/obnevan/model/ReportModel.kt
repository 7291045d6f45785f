package com.obnevan.model

import java.io.Serializable

/**
 * 记录实体类
 */

data class ReportModel(
    var cid: Int?,

    //创建时间
    var createTime: String?,

    //日期
    var date: String?,

    var delFlag: Int?,
    var delReason: Int?,
    var delTime: String?,

    //设备号
    var deviceNumber: String?,

    //事件类型
    var eventType: String?,

    var fileType: Int?,

    //ID
    var id: String?,

    var lac: Int?,

    //纬度
    var lat: Double?,

    //地点
    var location: String?,

    //经度
    var lon: Double?,

    //手机号
    var phone: String?,

    //照片存储地址
    var photoPath: String?,

    //照片缩略图
    var photoThumb: String?,

    var resId: String?,

    var resType: Int?,

    //数据状态
    var status: Int?,

    var taskId: String?,

    var type: Int?,

    //视频时长
    var videoTime: Int?

) : Serializable
