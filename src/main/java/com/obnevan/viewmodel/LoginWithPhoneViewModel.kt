/*
 * Runs a one-step login: oneLogin sends the auth code, phone, process id, token, refren and area
 * fields to the base repository and publishes loading, result and error text as LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginWithPhoneViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Starts at false, so observers see "not loading" before any call.
     */
    val isLoadingLiveData = MutableLiveData<Boolean>(false)
    val errorMsgLiveData = MutableLiveData<String>()
    val oneLoginResultLiveData = MutableLiveData<Boolean>()
    fun oneLogin(authcode: String, phone: String, process_id: String, token: String,  refren: String, areaCode:String,areaName:String) {
        isLoadingLiveData.postValue(true)
        // If getBaseRepository() is null, the call is skipped and isLoadingLiveData stays true.
        getBaseRepository()
            ?.oneLogin(authcode, phone, process_id, token, refren,areaCode,areaName, RemoteCallback({
                if (it.data != null) {
                    // Stores the login before broadcasting "login_success" and posting true.
                    LoginInfo.saveOneLoginResponse(it.data)
                    LiveEventBus.get("login_success", String::class.java).post("login_success")
                    LogUtils.log("oneLogin -> success :", LoginInfo.get()?.toString())
                    oneLoginResultLiveData.postValue(true)
                } else {
                    LogUtils.log("oneLogin -> fail : ", it.message)
                    oneLoginResultLiveData.postValue(false)
                    errorMsgLiveData.postValue(it.message)
                }
                isLoadingLiveData.postValue(false)
            }, {
                // On this failure path only the error text is posted; oneLoginResultLiveData keeps
                // its last value.
                LogUtils.log("oneLogin -> fail : ", it)
                errorMsgLiveData.postValue(it)
                isLoadingLiveData.postValue(false)
            }))
    }

}
