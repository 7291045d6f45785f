/*
 * Loads the order category tree and publishes it together with a default selection, which is the
 * first child of the first category.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.OrderTypeBean

class AllOrderManagerViewModel(application: Application): BaseViewModel(application) {

    var targetStatus: String? = null

    val orderTypeLiveData = MutableLiveData<List<OrderTypeBean>>()

    val currentTypeLiveData = MutableLiveData<OrderChildTypeBean>()

    val errorMsgLiveData = MutableLiveData<String>()

    fun getOrderType() {
        // Results are assigned with .value, so this callback must arrive on the main thread.
        baseMallRepository?.getOrderCategory(RemoteCallback(
            {
                if (it.data != null) {
                    orderTypeLiveData.value = it.data

                    // A non-null but empty list still publishes the types but leaves
                    // currentTypeLiveData unchanged. A first category with no children has the
                    // same effect.
                    if (!it.data!!.isNullOrEmpty()) {
                        if (!it.data!![0].categoryInfos.isNullOrEmpty()) {
                            currentTypeLiveData.value = it.data!![0].categoryInfos!![0]
                        }
                    }
                } else {
                    errorMsgLiveData.value = it.message
                }
            }, {
                errorMsgLiveData.value = it
            }))
    }

}
