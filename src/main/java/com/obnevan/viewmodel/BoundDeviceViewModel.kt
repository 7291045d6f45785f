/*
 * Fetches a device's base info and binds it to a car and phone. Both requests go through the
 * device repository and read the sn field, so sn has to be set before either call. Outcomes are
 * published on LiveData with .value, which LiveData only allows on the main thread.
 * isLoadingLiveData is set to false on failure paths only, so observers reset their loading state
 * from there.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BaseInfoRequestBody
import com.obnevan.model.BindDeviceRequestBody
import com.obnevan.model.DeviceBaseInfoResponse

class BoundDeviceViewModel(application: Application) : BaseViewModel(application) {
    val baseInfoLiveData = MutableLiveData<DeviceBaseInfoResponse>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val bindDeviceLiveData = MutableLiveData<String>()
    var sn :String? = null
    /**
     * Success here depends on data being non-null rather than on a status code. A null data
     * reports the response message as the error.
     */
    fun getBaseInfo(){
        val deviceBody = BaseInfoRequestBody()
        deviceBody.sn = sn
        deviceBody.rs = ""
        deviceBody.ss = ""
        getBaseDeviceRepository()?.baseInfo(
            deviceBody,
            RemoteCallback(
                onSuccess = {
                    if (it.data != null) {
                        baseInfoLiveData.value = it.data
                    }else{
                        isLoadingLiveData.value = false
                        errorMsgLiveData.value = it.message
                    }
                },
                {
                    isLoadingLiveData.value = false
                    errorMsgLiveData.value = it
                }
            )
        )
    }
    /**
     * Fills the request from the four arguments plus the stored sn. Only status 1 publishes the
     * server message to bindDeviceLiveData; any other status goes to errorMsgLiveData.
     */
    fun bindDevice(
        carNum:String,
        imei:String,
        tel:String,
        verifyCode:String){
        val deviceBody = BindDeviceRequestBody()
        deviceBody.carNum = carNum
        deviceBody.imei = imei
        deviceBody.tel = tel
        deviceBody.verifyCode = verifyCode
        deviceBody.sn = sn
        deviceBody.rs = ""
        deviceBody.ss = ""
        getBaseDeviceRepository()?.bindDevice(deviceBody,RemoteCallback(
            onSuccess = {
                if(it.status == 1){
                    bindDeviceLiveData.value = it.message
                }else{
                    isLoadingLiveData.value = false
                    errorMsgLiveData.value = it.message
                }
            },
            {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }
        ))
    }
}
