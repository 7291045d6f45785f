/*
 * Fetches one car's detail for a car id and auth type through the base repository and publishes it
 * in carInfoLiveData for observers.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CarDetailModel
import com.obnevan.utils.ToastUtil

/**
 * 车型详情
 */
class AuthenticationViewModel(application: Application): BaseViewModel(application) {
    var carInfoLiveData:MutableLiveData<CarDetailModel> = MutableLiveData()
    fun getCarInfoDetail(carId:String,authType:String){
        getBaseRepository()?.getCarInfoDetail(carId,authType,RemoteCallback(onSuccess = {
            if(it.status == 1){
                // Only status 1 with non-null data updates the LiveData; other statuses are
                // dropped silently.
                it.data?.let { data -> carInfoLiveData.value = data }
            }
        },
            onFailed = {
                ToastUtil.showShort(it)
            }))
    }
}
