/*
 * Keeps one device message in shared preferences as JSON, readable only while a login with a
 * non-empty token exists. save reads the current record through get, copies the three fields into
 * it and writes the result back. toString produces the JSON, so both methods rely on Gson
 * round-tripping this class.
 */
package com.obnevan.model

import com.obnevan.base.SharedPreferencesManager
import com.google.gson.Gson

data class DeviceMessageItem(var rs: String?, var sn: String?, var ss: String?) {

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    companion object {
        const val DEVICE_MESSAGE: String = "device_message"

        // 保存设备消息（更新已存储的记录，无记录时保存传入的消息）
        fun save(bean: DeviceMessageItem) {
            // Null when logged out or when no message has been stored yet.
            val beang = get()

            // After these copies, the stored text equals bean's JSON either way.
            beang?.rs = bean.rs
            beang?.sn = bean.sn
            beang?.ss = bean.ss

            // With no login or no stored record, beang is null, and the passed message is written.
            SharedPreferencesManager
                .getInstance()
                .putValue(DEVICE_MESSAGE, (beang ?: bean).toString())
        }

        // 获取设备消息，未登录时返回 null
        fun get(): DeviceMessageItem? {
            if (LoginInfo.get() != null) {
                if (LoginInfo.get()?.token.isNullOrEmpty()){
                    return null
                }
            } else {
                return null
            }
            val string = SharedPreferencesManager
                .getInstance()
                .getValue(DEVICE_MESSAGE, String::class.java)
            val gson = Gson()

            // If the stored string is null or empty, Gson returns null here.
            return gson.fromJson(string, DeviceMessageItem::class.java)
        }
    }
}
