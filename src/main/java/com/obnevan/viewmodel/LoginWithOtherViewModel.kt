/*
 * Runs a code-based login and drives a get-code button flag. fastLogin sends its fields to the
 * base repository and reports loading, outcome and error text through LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginWithOtherViewModel(application: Application) : BaseViewModel(application) {


    /**
     * setGetCodeBtnClickAble posts true and setGetCodeBtnEnable posts false. Both use postValue,
     * so either can be called off the main thread.
     */
    val getCodeBtnClickAbleLiveData = MutableLiveData<Boolean>()
    fun setGetCodeBtnClickAble() {
        getCodeBtnClickAbleLiveData.postValue(true)
    }

    fun setGetCodeBtnEnable() {
        getCodeBtnClickAbleLiveData.postValue(false)
    }

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val fastLoginResultLiveData = MutableLiveData<Boolean>()
    fun fastLogin(code: String, mobile: String, refren: String,areaCode:String,areaName:String) {
        // postValue delivers later on the main thread, so a very fast reply can merge this true
        // with the closing false.
        isLoadingLiveData.postValue(true)
        getBaseRepository()
            ?.fastLogin(code, mobile, refren,areaCode,areaName, RemoteCallback({
                if (it.data != null) {
                    // When data is present, the login is stored first, then "login_success" is
                    // broadcast and true is posted; otherwise false and the message are posted.
                    LoginInfo.saveOneLoginResponse(it.data)
                    LiveEventBus.get("login_success", String::class.java).post("login_success")
                    LogUtils.log("oneLogin -> success :", LoginInfo.get()?.toString())
                    fastLoginResultLiveData.postValue(true)
                } else {
                    LogUtils.log("oneLogin -> fail : ", it.message)
                    fastLoginResultLiveData.postValue(false)
                    errorMsgLiveData.postValue(it.message)
                }
                isLoadingLiveData.postValue(false)
            }, {
                // The failure callback carries only a string, so fastLoginResultLiveData keeps its
                // previous value here.
                LogUtils.log("oneLogin -> fail : ", it)
                errorMsgLiveData.postValue(it)
                isLoadingLiveData.postValue(false)
            }))
    }
}
