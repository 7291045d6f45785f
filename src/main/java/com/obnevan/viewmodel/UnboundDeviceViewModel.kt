/*
 * Asks the device repository to unbind the device identified by sn, ss and rs. On status 1 it
 * toasts the server message before calling observer with the data; otherwise errorObserver gets
 * the message.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

class UnboundDeviceViewModel(application: Application) : BaseViewModel(application) {

    fun unbindDevice(
        sn: String,
        ss: String,
        rs: String,
        observer: ((data: Any?) -> Unit)?,
        errorObserver: (String) -> Unit
    ) {
        val map = mutableMapOf<String, Any>()
        map["rs"] = rs
        map["sn"] = sn
        map["ss"] = ss
        // Unlike sendMsg, errorObserver is required here, while observer may be null.
        baseDeviceRepository?.unbindDevice(map, RemoteCallback({ response ->
            if (response.status == 1) {
                ToastUtil.showShort(response.message!!)
                observer?.invoke(response.data)
            } else {
                errorObserver(response.message)
            }
        }, {
            errorObserver(it)
        }))
    }
}
