package com.obnevan.model

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 请求体基类：子类的字段经 Gson 序列化为 JSON，作为 POST 的 body 发送。
 */
open class BaseRequestBody {

    fun toRequestBody(): RequestBody {
        return Gson().toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
