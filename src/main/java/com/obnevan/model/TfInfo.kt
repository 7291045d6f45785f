package com.obnevan.model

import java.io.Serializable

/**
 * 记录仪TF卡视频 entry built from the device's file listing. Serializable because it is passed to
 * the detail screen. time is "<file time> HH:mm:ss" and is used for sorting and grouping.
 */
class TfInfo : Serializable {
    var fileName: String = ""
    var path: String = ""
    var url: String = ""
    var thumbnailUrl: String = ""
    //轨迹文件地址
    var gpsName: String = ""
    var size: String = ""
    var time: String = ""
    var dayTime: String = ""
    var value: Int = 0
}
