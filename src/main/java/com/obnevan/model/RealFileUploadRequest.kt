/*
 * Request body for a real-time file upload, giving the channel, resolution, stream, clarity and
 * duration in seconds.
 */
package com.obnevan.model

/**
 * Every field starts null and adds to what BaseRequestBody already declares.
 */
class RealFileUploadRequest : BaseRequestBody() {


    /**
     * 通道
     */
    var camera: Int? = null

    /**
     * 分辨率
     */
    var rs: String? = null

    /**
     * 码流
     */
    var sn: String? = null

    /**
     * 清晰度
     */
    var ss: String? = null

    /**
     * 时间(秒)
     */
    var duration: Int? = null
}
