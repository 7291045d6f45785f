/*
 * Base request body plus source fields and an operation code set by thumb() or cancel().
 */
package com.obnevan.model

class ThumbRequestBody : BaseRequestBody() {

    var operateType: String? = null // 1:点赞,2:取消点赞
    var sourceId : String? = null
    var source : String? = null


    fun thumb() {
        operateType = "1"
    }

    fun cancel() {
        operateType = "2"
    }


}
