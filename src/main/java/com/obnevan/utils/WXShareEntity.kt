/*
 * Builds WeChat share requests and sends them through the given IWXAPI: two overloads share a web
 * link with a thumbnail, and a third shares a mini-program card for a goods page. Each method
 * fills a WXMediaMessage, wraps it in a SendMessageToWX.Req tagged by buildTransaction, chooses
 * the scene and calls sendReq itself, returning nothing to the caller.
 */
package com.obnevan.utils

import android.content.Context
import android.graphics.BitmapFactory

import com.bumptech.glide.Glide
import com.obnevan.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

object WXShareEntity {

    val wechatMiniProgramUserName = "YOUR_MINI_PROGRAM_USERNAME"

    /** 发送文字链接 */
    fun createTextInfo(
        context: Context,
        toSession: Boolean,
        webpageUrl: String?,
        title: String?,
        text: String?,
        api: IWXAPI
    ) {
        val webPageObject = WXWebpageObject()
        webPageObject.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webPageObject)
        msg.title = title
        msg.description = text
        val bmp = BitmapFactory.decodeResource(context.resources, R.drawable.login_logo)
        msg.thumbData = Util.bmpToByteArray(bmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // When toSession is true the link goes to a chat session; when it is false it is posted to
        // the Moments timeline.
        req.scene = if (!toSession) {
            SendMessageToWX.Req.WXSceneTimeline
        } else {
            SendMessageToWX.Req.WXSceneSession
        }
        api.sendReq(req)
    }

    /** 发送文字链接，缩略图取自 iconUrl */
    fun createTextInfo(
        context: Context,
        toSession: Boolean,
        webpageUrl: String?,
        title: String?,
        text: String?,
        iconUrl: String?,
        api: IWXAPI
    ) {
        val webPageObject = WXWebpageObject()
        webPageObject.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webPageObject)
        msg.title = title
        msg.description = text

        // A null or empty iconUrl falls back to the bundled logo. Otherwise Glide loads the URL as
        // a 144x144 bitmap, and get() blocks until the bitmap arrives or throws. Because Glide
        // rejects get() on the main thread, this overload must be called from a background thread.
        val bmp =
            if (iconUrl.isNullOrEmpty()) {
                BitmapFactory.decodeResource(context.resources, R.drawable.login_logo)
            } else {
                Glide.with(context).asBitmap().load(iconUrl).submit(144,144).get()
            }

        msg.thumbData = Util.bmpToByteArray(bmp, false)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = if (!toSession) {
            SendMessageToWX.Req.WXSceneTimeline
        } else {
            SendMessageToWX.Req.WXSceneSession
        }
        api.sendReq(req)
    }

    /** 创建小程序信息 */
    fun createMiniInfo(bitmap: ByteArray, title: String, goodsId: String, api: IWXAPI) {
        val miniProgramObject = WXMiniProgramObject()
        miniProgramObject.webpageUrl = "https://shop.example"// 兼容低版本的网页链接
        miniProgramObject.userName = wechatMiniProgramUserName         // 小程序原始id
        miniProgramObject.path = "pages/goods-detail/index?id=$goodsId&from=1"//小程序页面路径
        val msg = WXMediaMessage(miniProgramObject)
        msg.title = title                                 // 小程序消息title
        msg.description = title                           // 小程序消息desc

        // The caller supplies thumbnail bytes that are already encoded, so no bitmap is decoded
        // here.
        msg.thumbData = bitmap

        val req = SendMessageToWX.Req()
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("miniProgram")
        req.message = msg
        // Mini-program cards always go to a chat session; this method has no timeline option.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }


    /**
     * Joins the type with the current epoch milliseconds. For example, type "webpage" at 1234 ms
     * gives "webpage1234", and a null type gives just "1234". Two calls with the same type in the
     * same millisecond produce equal ids.
     */
    private fun buildTransaction(type: String?): String {
        val timestamp = System.currentTimeMillis()
        return type?.let { "$it$timestamp" } ?: timestamp.toString()
    }

}
