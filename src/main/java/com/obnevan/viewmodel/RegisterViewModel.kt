/*
 * Drives the registration screen: register sends the phone number, code and area data, then
 * publishes the outcome through LiveData fields that the view observes.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.OneLoginResponse
import com.obnevan.model.RegisterRequestBody

class RegisterViewModel(application: Application) : BaseViewModel(application) {
    /**
     * True means the get-code button may be tapped; the two setters use postValue, so they can be
     * called from any thread.
     */
    val getCodeBtnClickAbleLiveData = MutableLiveData<Boolean>()
    val isRegisteringLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val loginResultLiveData = MutableLiveData<OneLoginResponse>()
    fun setGetCodeBtnClickAble() {
        getCodeBtnClickAbleLiveData.postValue(true)
    }
    fun setGetCodeBtnEnable() {
        getCodeBtnClickAbleLiveData.postValue(false)
    }
    fun register(tel:String, verifyCode:String, inviteCode:String?, areaCode:String, areaName:String){
        // Set before the request and reset to false on every outcome, so the view can show
        // progress; setting value directly here requires the main thread.
        isRegisteringLiveData.value = true
        val requestBody = RegisterRequestBody()
        requestBody.tel = tel
        requestBody.code = verifyCode
        requestBody.inviterCode = inviteCode
        requestBody.areaCode = areaCode
        requestBody.areaName = areaName
        baseRepository?.register(
            requestBody,
            RemoteCallback(
                onSuccess = {
                    if (it?.data!=null){
                        // The returned login data is given the number the user typed before it is
                        // published.
                        it.data!!.mobile = tel
                        loginResultLiveData.value = it.data
                        isRegisteringLiveData.value = false
                    }else{
                        // A response without data is treated as a failure, and its message is
                        // shown through errorMsgLiveData.
                        errorMsgLiveData.value = it.message
                        isRegisteringLiveData.value = false

                    }
                },
                onFailed = {
                    errorMsgLiveData.value = it
                    isRegisteringLiveData.value = false
                }
            )
        )
    }
}
