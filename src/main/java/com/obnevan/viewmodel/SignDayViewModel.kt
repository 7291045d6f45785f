/*
 * Loads the sign-in record and performs today's sign-in, with each repository callback posting its
 * result into a LiveData. Failed requests only show a toast.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.SignDaysModel
import com.obnevan.utils.ToastUtil

class SignDayViewModel(application: Application) : BaseViewModel(application) {
    val errorMsgLiveData = MutableLiveData<String>() //提示信息

    val signRecodeLiveData = MutableLiveData<SignDaysModel?>()//签到记录列表
    //获取签到记录列表
    fun signDays(){
        getBaseRepository()?.signDays(
            RemoteCallback({
                if (it.data != null){
                    signRecodeLiveData.setValue(it.data)
                }else{
                    // Uses the response's message field, not msg.
                    errorMsgLiveData.setValue(it.message)
                }

            },{
                ToastUtil.showShort(it)
            })
        )
    }

    val signLiveData = MutableLiveData<Double>()//今日签到数据
    //今日签到
    fun signDay(){
        getBaseRepository()?.signDay(
            RemoteCallback({
                if (it.data != null){
                    // A non-null data value of any type other than Double throws a
                    // ClassCastException here; null data posts nothing.
                    signLiveData.value=(it.data as Double)
                }

            },{
                ToastUtil.showShort(it)
            })
        )
    }
}
