/*
 * Keeps the current login in SharedPreferencesManager as one JSON string under CURRENT_LOGIN_INFO.
 * get parses it back, saveOneLoginResponse merges a OneLoginResponse into it and writes it again,
 * and userLogOut blanks it.
 */
package com.obnevan.model

import com.obnevan.base.SharedPreferencesManager
import com.google.gson.Gson

class LoginInfo {
    var id: Int? = null
    var token: String? = null
    var mobile: String? = null
    var isNew: String? = null

    companion object {
        const val CURRENT_LOGIN_INFO = "current_login_info"

        /**
         * When nothing is stored, Gson gets a null string and returns null, so callers must handle
         * null.
         */
        fun get(): LoginInfo? {
            return Gson().fromJson(
                SharedPreferencesManager.getInstance().getValue(
                    CURRENT_LOGIN_INFO,
                    String::class.java
                ),
                LoginInfo::class.java
            )
        }

        fun saveOneLoginResponse(oneLoginResponse: OneLoginResponse) {
            var loginInfo = get()
            // On the first save there is nothing stored yet, so a fresh instance is filled
            // instead.
            if (loginInfo == null) {
                loginInfo = LoginInfo()
            }

            loginInfo.id = oneLoginResponse.id
            loginInfo.token = oneLoginResponse.token
            loginInfo.mobile = oneLoginResponse.mobile
            loginInfo.isNew = oneLoginResponse.isNew

            // toString returns Gson JSON, which is the format get parses back.
            SharedPreferencesManager.getInstance().putValue(CURRENT_LOGIN_INFO, loginInfo.toString())
        }

        fun userLogOut() {
            val loginInfo = get()
            // With nothing stored, logout writes nothing. Otherwise it stores an object with all
            // four fields null, so get later returns an empty LoginInfo rather than null.
            if (loginInfo != null){
                loginInfo.id = null
                loginInfo.token = null
                loginInfo.mobile = null
                loginInfo.isNew = null

                SharedPreferencesManager.getInstance().putValue(CURRENT_LOGIN_INFO, loginInfo.toString())
            }
        }

    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
