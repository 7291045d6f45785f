/*
 * Fetches one car's detail by id and publishes the result through two LiveData fields: the detail
 * on success, or an error message when the response has no data or the call fails.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CarDetail

class CarInfoDetailViewModel(application: Application) : BaseViewModel(application) {

    val errorMsgLiveData = MutableLiveData<String>()
    val carDetailLiveData = MutableLiveData<CarDetail>()

    fun getDetail(carId: String) {
        getBaseRepository()?.getCarDetail(
            id = carId,
            callback = RemoteCallback(
                {
                    // Null data counts as failure, reported with the response's own message.
                    if (it.data != null) {
                        carDetailLiveData.value = it.data
                    } else {
                        errorMsgLiveData.value = it.message
                    }
                },
                {
                    errorMsgLiveData.value = it
                }
            )
        )
    }
}
