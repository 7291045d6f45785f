package com.obnevan.base.http

/*
* 请求错误码处理
*/
object ResponseErrorCode {
    //400
    val ErrorMsg400 = "操作失败。请检查数据后重试"
    //401
    val ErrorMsg401 = "会话过期，请重新登录"
    //403
    val ErrorMsg403 = "服务器拒绝请求"
    //404
    val ErrorMsg404 = "服务器找不到请求的网页"
    //408
    val ErrorMsg408 = " 服务器等候请求时发生超时"
    //422
    val ErrorMsg422 = "创建失败。"
    //500
    val ErrorMsg500 = "提交数据失败，请重试"
    //503
    val ErrorMsg503 = "服务不可用"
    //504
    val ErrorMsg504 = "获取失败，请检查网络后再试。"
}
