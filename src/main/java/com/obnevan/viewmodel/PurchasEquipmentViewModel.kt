/*
 * Sends a device purchase request through the base repository and turns the response into one of
 * two callbacks.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BuyServiceRequestBody

class PurchasEquipmentViewModel(application: Application) : BaseViewModel(application){
    /**
     * Only status 1 reaches observer, with the server message. Other statuses go to
     * errorObserver. A null repository throws.
     */
    fun buyDevice(requestBody: BuyServiceRequestBody,
               observer:((String) -> Unit),
               errorObserver:((String) -> Unit)){
        baseRepository!!.buyDevice(
            requestBody.toRequestBody(),
            RemoteCallback(
                {   data ->
                    if (data.status == 1) {
                        observer(data.message)
                    } else {
                        // Transport failures also arrive at errorObserver, so the caller cannot
                        // tell a rejected purchase from a failed request by the callback alone.
                        errorObserver(data.message)
                    }

                },
                {   errorMsg ->
                    errorObserver(errorMsg)
                }
            )
        )
    }
}
