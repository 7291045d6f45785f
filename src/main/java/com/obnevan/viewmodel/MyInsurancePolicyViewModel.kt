/*
 * Wraps three repository calls for insurance policies in callback-style methods: the policy list,
 * the PDF details for one policy by id and type, and the raw PDF body fetched by URL. Each call
 * uses a safe call on baseRepository, so when it is null nothing is requested and neither callback
 * fires.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.PolicyItemResponse
import com.obnevan.model.PolicyPdfResponse

import okhttp3.ResponseBody

class MyInsurancePolicyViewModel(application: Application) : BaseViewModel(application) {
    fun getPolicyList(observer: (data: PolicyItemResponse) -> Unit, errorObserver: (msg: String) -> Unit) {
        baseRepository?.getPolicyList(RemoteCallback({ data ->
            if (data.status == 1) {
                // A status other than 1 goes to errorObserver with the server's message, and status 1
                // with null data throws here.
                observer(data.data!!)
            } else {
                errorObserver(data.message)
            }
        }, {
            errorObserver(it)
        }))
    }

    fun getPolicyPdf(
        insureId: String,
        insureType: String,
        observer: (data: PolicyPdfResponse) -> Unit,
        errorObserver: (msg: String) -> Unit
    ) {
        baseRepository?.getPolicyPdf(insureId, insureType, RemoteCallback({ data ->
            if (data.status == 1) {
                // Unlike getPolicyList, a status other than 1 here reaches neither callback, so
                // the caller gets no result and no error.
                observer(data.data!!)
            }
        }, {
            errorObserver(it)
        }))
    }

    // Download errors go to errorObserver.
    fun getPdf(url: String, observer: (data: ResponseBody) -> Unit, errorObserver: (msg: String) -> Unit) {
        // The response body is handed on as is, with no status check.
        baseRepository?.getPdf(url, RemoteCallback({ data ->
            observer(data)
        }, { errorObserver(it) }))
    }
}
