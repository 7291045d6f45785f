/*
 * Loads the user's car list, and sets a default car or deletes a car, reloading the list after
 * either change succeeds.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CarInfo

class GarageViewModel(application: Application) : BaseViewModel(application) {

    val carListLiveData = MutableLiveData<List<CarInfo>>()
    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    fun getAllCar() {
        baseRepository?.getCarList(RemoteCallback({
            if (it.data != null) {
                carListLiveData.value = it.data
                isLoadingLiveData.value = false
            } else {
                isLoadingLiveData.value = false
                // An empty list is posted so observers clear stale cars, alongside the no-data
                // message.
                carListLiveData.value = arrayListOf()
                errorMsgLiveData.value = "没有获取到数据"
            }
        }, {
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it
        }))
    }

    fun setDefault(id: Int) {
        // The response message is shown whatever its status, then getAllCar fetches the list again
        // so the new default appears.
        baseRepository?.setCarDefault(1, id, RemoteCallback({
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it.message
            getAllCar()
        }, {
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it
        }))
    }

    fun delCar(id: String) {
        // Same pattern as setDefault: the message is posted and the list is refetched, so a
        // removed car drops out of carListLiveData.
        baseRepository?.delCar(id, RemoteCallback({
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it.message
            getAllCar()
        }, {
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it
        }))
    }

}
