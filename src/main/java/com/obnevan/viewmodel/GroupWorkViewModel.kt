/*
 * Loads one page of group-buy goods for a category id and posts the GroupOrderModel to
 * groupworkItemListLiveData. When data is null or the request fails, the message goes to
 * errorMessageLiveData instead.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GroupOrderModel

/**
 * 拼团列表
 */
class GroupWorkViewModel(application: Application) : BaseViewModel(application) {


    var groupworkItemListLiveData = MutableLiveData<GroupOrderModel>()//拼团列表
    var  errorMessageLiveData = MutableLiveData<String>()//错误消息

    /**
     * 拼团列表
     */
    fun getGroupWorkGoods(cid : String,page : Int) {
        // page is passed before cid here, the reverse of this method's own parameter order.
        baseNewMallRepository?.getGroupWorkGoods("1", "android", Constants.MALL_VERSION, page, cid, RemoteCallback(

                {
                    if (it.data != null) {
                       groupworkItemListLiveData.value = it.data
                    } else {
                       errorMessageLiveData.value = it.msg
                    }
                },
                {
                    errorMessageLiveData.value  = it
                }

        )

        )
    }



}
