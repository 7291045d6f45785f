/*
 * Credit-card application steps are handled here: get-code button state for the UI, and submission
 * of the application form.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

/**
 * Both button setters use postValue, so they may be called from a background thread, such as a
 * countdown timer.
 */
class CreditCardViewModel(application: Application) : BaseViewModel(application){
    //获取验证码按钮是否可点击
    val getCodeBtnClickAbleLiveData = MutableLiveData<Boolean>()

    fun setGetCodeBtnEnable(){
        // Posting false marks the get-code button as not clickable.
        getCodeBtnClickAbleLiveData.postValue(false)
    }

    fun setGetCodeBtnClickAble(){
        getCodeBtnClickAbleLiveData.postValue(true)
    }


    /**
     * All four values go to the repository as a string-keyed map under their own parameter names.
     */
    fun saveHandleCardFlow(code:String, custMobile:String, custName:String, idCard:String, observer: ((String?) -> Unit)? = null){

        val map = mutableMapOf<String,Any>()
        map["code"] = code
        map["custMobile"] = custMobile
        map["custName"] = custName
        map["idCard"] = idCard


        getBaseRepository()?.saveHandleCardFlow(map, RemoteCallback({
            // A response whose status is not 1 invokes neither the observer nor a toast.
            if(it.status == 1){
                // The observer receives "1" on success and null on a failure, which is also
                // toasted.
                observer?.invoke(it.status.toString())
            }

        }, { error->
            ToastUtil.showShort(error)
            observer?.invoke(null)
        }))

    }
}
