/*
 * Routes work to the main thread through one shared Handler bound to the main looper. Callers post
 * runnables immediately or after a delay, cancel them, or check a thread id against the main
 * thread. Every method dereferences globalHandler with !!, so it must stay non-null.
 */
package com.obnevan.utils

import android.os.Handler
import android.os.Looper

object AppHandler {

    var globalHandler: Handler? = Handler(Looper.getMainLooper())

    fun isUIMainThread(threadId: Long): Boolean =
        globalHandler!!.looper.thread.id == threadId

    fun runOnUiThread(runnable: Runnable) {
        globalHandler!!.post(runnable)
    }

    fun runOnUiThreadDelay(runnable: Runnable, delayed: Long) {
        globalHandler!!.postDelayed(runnable, delayed)
    }

    fun removeRunnable(r: Runnable?) {
        // A null argument clears every pending callback and message on the shared handler, not
        // just one runnable.
        if (r == null) {
            globalHandler!!.removeCallbacksAndMessages(null)
        } else {
            globalHandler!!.removeCallbacks(r)
        }
    }

    class RemoveCallbackRunable : Runnable {
        override fun run() {
            removeRunnable(this)
        }
    }
}
