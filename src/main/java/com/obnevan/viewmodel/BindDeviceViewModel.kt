/*
 * Drives the device-binding screen by sending three requests through the base repository and
 * reporting each outcome on its own LiveData. Every request wraps its reply in a RemoteCallback
 * whose first lambda receives the server response and whose second receives a failure message
 * string. A response counts as successful only when its status is 1; any other status, and any
 * transport failure, is reported through the matching error LiveData. If getBaseRepository()
 * returns null, the request is skipped and no LiveData changes.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BindDeviceModel
import com.obnevan.model.CustomerBindDeviceRequestBody

class BindDeviceViewModel(application: Application) : BaseViewModel(application) {

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val onBindEquipmentSuccess = MutableLiveData<Any>()
    val onGetVerifyCodeSuccess = MutableLiveData<String>()
    val onBindEquipmentError = MutableLiveData<String>()
    val onGetVerifyCodeError = MutableLiveData<String>()
    val onGetEquipmentInfoSuccess = MutableLiveData<BindDeviceModel>()


    var sn: String? = null

    /**
     * Copies the six arguments into a new request body one field to one field, so the caller's
     * argument order has to match the field meanings and not their position here.
     */
    fun bindEquipmentDevice(
        code: String, imei:String,
        likePlateNo: String, mobile: String, plateNo: String, sn: String
    ) {
        val body = CustomerBindDeviceRequestBody()
        body.code = code
        body.imei = imei
        body.likePlateNo = likePlateNo
        body.mobile = mobile
        body.plateNo = plateNo
        body.sn = sn
        getBaseRepository()?.bindEquipmentDevice(
            body,
            RemoteCallback(
                {
                    // A reply with status 0 or 2 still reaches this success lambda, so its message
                    // goes to the error LiveData instead of the success one.
                    if (it.status == 1) {
                        onBindEquipmentSuccess.value = it.message
                    } else {
                        onBindEquipmentError.value = it.message
                    }
                },
                {
                    // Transport failures share onBindEquipmentError with server rejections, so
                    // observers cannot tell the two apart.
                    onBindEquipmentError.value = it
                })
        )
    }

    fun getVerifyCode(phone: String) {
        getBaseRepository()?.getVerifyCode(
            phone, RemoteCallback(
                {
                    if (it.status == 1) {
                        onGetVerifyCodeSuccess.value = it.message
                    } else {
                        onGetVerifyCodeError.value = it.message
                    }
                },
                {
                    onGetVerifyCodeError.value = it
                }
            )
        )
    }


    /**
     * The url is passed to the repository unchanged. On status 1 the response's data object is
     * published, and both failure paths write errorMsgLiveData rather than an equipment-specific
     * error.
     */
    fun getEquipmentInfo(url: String) {
        getBaseRepository()?.getEquipmentInfo(
            url,
            RemoteCallback(
                {
                    if (it.status == 1) {
                        onGetEquipmentInfoSuccess.value = it.data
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
