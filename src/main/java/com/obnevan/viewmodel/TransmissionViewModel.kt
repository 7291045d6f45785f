/*
 * Sends a content message to the device identified by sn, ss and rs through the device repository.
 * On status 1 it calls observer with the response data, then shows the server message as a short
 * toast. Otherwise, the message or failure string goes to error if one was given.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

class TransmissionViewModel(application: Application) : BaseViewModel(application) {
    fun sendMsg(
        content: String,
        sn: String,
        ss: String,
        rs: String,
        observer: ((data: Any?) -> Unit)? = null,
        error: ((error: String?) -> Unit)? = null
    ) {

        val map = mutableMapOf<String, Any>()
        map["content"] = content
        map["sn"] = sn
        map["ss"] = ss
        map["rs"] = rs

        baseDeviceRepository?.sendMsg(
            map,
            RemoteCallback({
                if (it.status == 1) {
                    observer?.invoke(it.data)
                    ToastUtil.showShort(it.message!!)
                } else {
                    error?.invoke(it.message)
                }

            }, {
                error?.invoke(it)

            }))
    }
}
