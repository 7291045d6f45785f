/*
 * Loads the detail of one service, chosen by the id held in serviceIdLiveData, and publishes the
 * result through LiveData. Callers set the id first and then call getDetail with coordinates. The
 * reply fills either serviceDetailLiveData or errorMsgLiveData, and isLoadingLiveData is reset to
 * false in every reply branch.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ServiceDetail
import com.obnevan.model.ServiceDetailRequestBody

class StoreServiceDetailViewModel(application: Application) : BaseViewModel(application) {

    val serviceIdLiveData = MutableLiveData<String>()
    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    val serviceDetailLiveData = MutableLiveData<ServiceDetail>()


    fun getDetail(lat:String,lon:String){
        val serviceId = serviceIdLiveData.value
        // With no id set, the call does nothing and leaves the loading flag unchanged.
        if(serviceId != null){
            // Assigning value uses LiveData.setValue, which must run on the main thread.
            isLoadingLiveData.value = true
            val serviceDetailRequestBody = ServiceDetailRequestBody()
            serviceDetailRequestBody.itemId = serviceId
            serviceDetailRequestBody.lat = lat
            serviceDetailRequestBody.lon = lon
            getBaseMhlRepository()?.getServiceDetail(serviceDetailRequestBody, RemoteCallback({
                // A reply without data counts as failure whatever its status, and its message is
                // published as the error.
                if (it.data != null) {
                    serviceDetailLiveData.value = it.data
                    isLoadingLiveData.value = false
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            },{
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }

    }

}
