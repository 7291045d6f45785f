/*
 * Fetches travel history from the device repository, handing any returned data to the caller and
 * otherwise reporting the reply's message.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ItineraryReportModel
import com.obnevan.model.ItineraryReportRequestBody
import com.obnevan.utils.ToastUtil

class ItineraryReportViewModel(application: Application) : BaseViewModel(application) {
    /**
     * If the repository is null, nothing runs and no callback fires. A failure string goes to a
     * toast, not to errorObserver.
     */
    fun travelHistory(requestBody: ItineraryReportRequestBody, observer: ((model: ItineraryReportModel) -> Unit)?, errorObserver: (msg: String) -> Unit) {
        getBaseDeviceRepository()?.travelHistory(
            requestBody.toRequestBody(),
            RemoteCallback({
                val data = it.data
                if (data != null) {
                    observer?.invoke(data)
                } else {
                    errorObserver.invoke(it.message)
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }
}
