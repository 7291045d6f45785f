/*
 * Sends a nickname change for the given user id through the base repository, and passes the
 * returned data to the observer only when the reply status is 1.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback

class UpdataNameViewModel(application: Application) :
    BaseViewModel(application) {

    fun modifyUserInfo(id: Int, nicName: String, observer: (Any?) -> Unit) {
        val map = mutableMapOf<String, Any>().apply {
            put("id", id)
            put("nicName", nicName)
        }
        // No error lambda is given here, so a non-1 status or failed request reaches no callback.
        baseRepository!!.modifyUserInfo(map, RemoteCallback({
            if (it.status == 1) {
                observer(it.data)
            }
        }))
    }
}
