/*
 * Handles JPush callbacks by retrying a failed alias registration and by turning an opened
 * notification into a click report plus in-app navigation. Alias retries share the companion
 * retrySequence and the app-wide scene counter. On an opened notification, the title and content
 * are reported first. Then the extras JSON is unescaped, parsed into a JsCallAndroidBean, and its
 * url and param are passed to Router.
 */
package com.obnevan.receiver

import android.content.Context

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.obnevan.base.MyApp
import com.obnevan.base.Router
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.getMD5String
import com.obnevan.widget.ProgressWebView
import com.google.gson.Gson

import org.apache.commons.lang.StringEscapeUtils

class ObneVanMessageReceiver : JPushMessageReceiver() {

    companion object {
        // Sequence number of the last retried alias operation.
        private var retrySequence: Int? = null
    }

    override fun onRegister(context: Context?, s: String?) {
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        // Retry setting the alias once with the next sequence number when the operation failed
        if (jPushMessage == null || jPushMessage.errorCode != 0) {
            // Without a logged-in user there is no alias to set. scene is the sequence number and
            // rises after each retry.
            val loginInfo = LoginInfo.get() ?: return
            // A failure whose sequence equals the last retry's sequence is not retried again,
            // which stops an endless retry loop.
            if (jPushMessage != null && jPushMessage.sequence == retrySequence) return
            retrySequence = MyApp.instance.scene
            // The alias is the MD5 string of mobile#id; for example, mobile 123 and id 7 hash the
            // text "123#7".
            JPushInterface.setAlias(MyApp.instance, MyApp.instance.scene, (loginInfo.mobile.toString() + "#" + loginInfo.id).getMD5String())
            MyApp.instance.scene++
        }
    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        // Null messages, and later messages without extras, fall back to the default handling.
        if (notificationMessage == null) {
            super.onNotifyMessageOpened(context, notificationMessage)
            return
        }
        ClickMessageRecord.instance.sendToServer(notificationMessage.notificationTitle, notificationMessage.notificationContent)
        if (notificationMessage.notificationExtras.isNullOrEmpty()) {
            super.onNotifyMessageOpened(context, notificationMessage)
            return
        }
        // unescapeJava removes backslash escapes, and the replacements drop quotes around nested
        // objects, so "param":"{...}" becomes "param":{...} and Gson reads param as an object.
        LogUtils.log("ObneVanMessageReceiver", "notificationExtras -> ${StringEscapeUtils.unescapeJava(notificationMessage.notificationExtras).replace("\"{", "{").replace("}\"", "}")}")

        val callAndroidBean = Gson().fromJson<ProgressWebView.JsCallAndroidBean>(StringEscapeUtils.unescapeJava(notificationMessage.notificationExtras).replace("\"{", "{").replace("}\"", "}"), ProgressWebView.JsCallAndroidBean::class.java)
        // Navigation needs a context; without one, the parsed bean goes unused.
        if (context != null) {
            Router.startActivity(context, callAndroidBean.param.url, callAndroidBean.param)
        }
    }
}
