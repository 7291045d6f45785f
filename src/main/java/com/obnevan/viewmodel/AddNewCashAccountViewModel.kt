/*
 * Submits a new cash account and exposes loading state, error text and success through LiveData
 * that a screen observes.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AddCashAccountRequestBody

class AddNewCashAccountViewModel(app: Application) : BaseViewModel(app) {

    val isLoadingLiveData = MutableLiveData<Boolean>()

    val errorMsgLiveData = MutableLiveData<String>()

    val isSuccess = MutableLiveData<Boolean>()

    val upBody = MutableLiveData<AddCashAccountRequestBody>()

    fun addCashAccount(body: AddCashAccountRequestBody) {
        // postValue is used throughout, so the callbacks may run on any thread. The loading flag
        // is cleared on both the status-failure and the request-failure paths, and isSuccess is
        // only ever set to true.
        isLoadingLiveData.postValue(true)
        baseRepository?.addCashAccount(body, RemoteCallback(
            {
                if (it.status == 1) {
                    isSuccess.postValue(true)
                } else {
                    errorMsgLiveData.postValue(it.message)
                }
                isLoadingLiveData.postValue(false)
            }, {
                errorMsgLiveData.postValue(it)
                isLoadingLiveData.postValue(false)
            }))
    }
}
