/*
 * Keeps one shared instance, created through the nested Holder object when the companion
 * initializes, reachable as a field or through getInstance(). The instance exposes two
 * MutableLiveData<String> streams, for login status and token status, that any holder can post to
 * or observe.
 */
package com.obnevan.utils

import androidx.lifecycle.MutableLiveData

class LoginStatusManager private constructor() {

    private object Holder {
        val holder: LoginStatusManager = LoginStatusManager()
    }

    companion object {
        const val USER_LOGIN = "user_login"
        const val USER_LOGOUT = "user_logout"
        const val USER_TOKEN_ILLEGAL = "user_token_illegal"
        @JvmField
        val instance: LoginStatusManager = Holder.holder

        fun getInstance(): LoginStatusManager = instance
    }

    val userLoginStatusLiveData: MutableLiveData<String> = MutableLiveData<String>()

    val userTokenStatusLiveData: MutableLiveData<String> = MutableLiveData<String>()
}
