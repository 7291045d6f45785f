/*
 * Adds a platform header to every request, plus an Authorization header when the stored token is
 * non-empty.
 */
package com.obnevan.base.http

import com.obnevan.model.LoginInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共参数拦截器：已登录时给每个接口请求加上 Authorization 请求头（与 H5 页面 Cookie 中的值相同），
 * 以及平台标识。
 */
class BasicParamsInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("platform", "android")
        val token = LoginInfo.get()?.token
        if (!token.isNullOrEmpty()) {
            // Only the text after the first ";" is sent. For example, "a;b" sends "b", and a token
            // without ";" is sent whole.
            builder.header("Authorization", token.substring(token.indexOf(";") + 1))
        }
        return chain.proceed(builder.build())
    }

    class Builder {
        fun build(): BasicParamsInterceptor = BasicParamsInterceptor()
    }
}
