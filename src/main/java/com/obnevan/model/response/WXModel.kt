/*
 * Immutable, serializable holder for a WeChat access-token response. Each field defaults to an
 * empty string or zero, so it can be built with no arguments.
 */
package com.obnevan.model.response

import java.io.Serializable

data class WXModel(val access_token: String = "",//接口调用凭证
                   val expires_in: Int = 0, //access_token接口调用凭证超时时间，单位（秒）
                   val openid: String = "", //授权用户唯一标识
                   val refresh_token: String = "",//用户刷新access_token
                   val scope: String = "", //用户授权的作用域，使用逗号（,）分隔
                   val unionid: String = "" //当且仅当该移动应用已获得该用户的userinfo授权时，才会出现该字段
) : Serializable {
    /**
     * Prints the same fields in declaration order, quoting the string values.
     */
    override fun toString(): String {
        return "WXModel(access_token='$access_token', expires_in=$expires_in, openid='$openid', refresh_token='$refresh_token', scope='$scope', unionid='$unionid')"
    }
}
