/*
 * Requests the policy history for a car id and posts the list to historyData only when status is 1
 * and data is non-null. Failure messages are shown as a short toast instead of being stored.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

class HistoryBaoDanViewModel(application: Application) : BaseViewModel(application) {

    var historyData = MutableLiveData<List<HistoryListViewModelItem>>()

    fun carHistoryPolicy(carId: String) {
        baseRepository?.carHistoryPolicy(carId, RemoteCallback({ response ->
            if (response.status == 1) {
                response.data?.let {
                    historyData.value = it
                }
            }
        }, {
            ToastUtil.showShort(it)
        }))

    }

}
