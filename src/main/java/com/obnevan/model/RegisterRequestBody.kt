package com.obnevan.model

/**
 * 注册. inviterCode may stay null.
 */
class RegisterRequestBody : BaseRequestBody() {
    var tel: String? = null
    var code: String? = null
    var inviterCode: String? = null
    var areaCode: String? = null
    var areaName: String? = null
}
