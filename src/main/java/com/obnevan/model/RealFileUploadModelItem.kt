/*
 * Describes one uploaded file record with its device, time, position and media paths.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Every field is a nullable var. Serializable lets Java serialization write a record whole, and
 * each field holds a String, Int or Double, all of which serialize.
 */
data class RealFileUploadModelItem(
    var cid: Int?,
    var createTime: String?,
    var date: String?,
    var delFlag: Int?,
    var delReason: Int?,
    var delTime: String?,
    var deviceNumber: String?,
    var eventType: String?,
    //1=截取图像上传,2=附件上传，3=录音上传  5=zip 视频
    var fileType: Int?,
    var id: String?,
    var lac: Int?,
    var lat: Double?,
    var location: String?,
    var lon: Double?,
    var phone: String?,
    var photoPath: String?, // 图片地址
    var photoThumb: String?, // 图片的缩略图地址
    var resId: String?,
    var resType: Int?,
    var status: Int?,
    var taskId: String?,
    var type: Int?,
    var videoTime: Int?
) : Serializable
