/*
 * Fetches the parking report list through the base repository and sends the result to caller
 * callbacks: data goes to observer, and empty or failed responses go to errorObserver.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ParkReportListModel
import com.obnevan.model.ParkingReportRequestBody
import com.obnevan.utils.ToastUtil

class ParkingReportViewModel(application: Application) : BaseViewModel(application) {

    fun getParkReportList(requestBody: ParkingReportRequestBody, observer: ((ParkReportListModel) -> Unit)?, errorObserver: (String) -> Unit) {
        // If the repository is null, no request is made and neither callback runs.
        getBaseDeviceRepository()?.getParkReportList(requestBody.toRequestBody(), RemoteCallback({
            // A successful response without data is treated as an error, and its message is passed
            // on without a toast.
            if (it.data != null) {
                observer?.invoke(it.data!!)
            }else{
                errorObserver(it.message)
            }

        }, {
            // Failed requests show a toast and also go to errorObserver.
            ToastUtil.showShort(it)
            errorObserver(it)
        }))
    }
}
