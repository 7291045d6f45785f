/*
 * Submits a car price enquiry form and reports the outcome through two LiveData fields: the server
 * message on success, or the server or transport message on error.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback

class GetPriceViewModel(application: Application) : BaseViewModel(application) {

    var carSubmitLiveData = MutableLiveData<String?>()
    var errorMessageLiveData = MutableLiveData<String?>()

    fun carSubmit(
        code: String, name: String, phone: String,
        areaCode: String, carType: String, carTypeName: String,
    ) {
        val params = mutableMapOf<String, Any>()
        params["areaCode"] = areaCode
        params["carType"] = carType
        params["carTypeName"] = carTypeName
        // A fixed client source id is sent with every submission.
        params["clientDataSourceId"] = "285"
        params["code"] = code
        params["name"] = name
        params["phone"] = phone

        // Setting LiveData.value requires these callbacks to run on the main thread. Status 1 is
        // success, and any other status is routed to errorMessageLiveData.
        baseRepository?.carSubmit(params, RemoteCallback(onSuccess = {
            if (it.status == 1) {
                carSubmitLiveData.value = it.message
            } else {
                errorMessageLiveData.value = it.message
            }
        }, onFailed = {
            errorMessageLiveData.value = it
        }))
    }

}
