/*
 * Requests the list of recorded files for online playback, sending the request body after
 * converting it with toRequestBody. The payload goes to observer, and any failure message goes to
 * errorObserver.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.OnlineAlbumRequestBody
import com.obnevan.model.RealFileUploadModel

/**
 * 在线录像回放
 */
class OnlineAlbumViewModel(application: Application) : BaseViewModel(application) {
    fun realFileList(
        requestBody: OnlineAlbumRequestBody, observer: ((RealFileUploadModel) -> Unit)?,
        errorObserver: ((String) -> Unit)
    ) {
        getBaseDeviceRepository()
            ?.realFileList(requestBody.toRequestBody(), RemoteCallback({ data ->
                if (data.status == 1) {
                    // When the status is 1 but the payload is null, neither callback is invoked.
                    data.data?.let { observer!!.invoke(it) }
                } else {
                    // For a non-success status, the server's own message is passed on, unlike
                    // request errors, which pass the error text.
                    errorObserver(data.message)
                }
            }, { error ->
                errorObserver(error)
            }))
    }
}
