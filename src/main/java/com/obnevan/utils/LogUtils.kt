/*
 * Wraps Log.d behind the private isDebug flag; because it is false, neither overload writes
 * anything, and a null message would become an empty string.
 */
package com.obnevan.utils

import android.util.Log

class LogUtils {

    companion object {

        private val isDebug: Boolean = false

        fun log(tag: String, msg: String?) {
            if (isDebug)
                Log.d(tag, msg ?: "")
        }

        fun log(tag: String, msg: String, throwable: Throwable) {
            if (isDebug)
                Log.d(tag, msg, throwable)
        }
    }
}
