/*
 * Requests the category list and publishes it when the response code is 0. Any other code, or a
 * failed request, sets the error message LiveData, with no toast.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CatListModel

class SortListViewModel(application: Application) : BaseViewModel(application) {
    var sortListLiveData = MutableLiveData<CatListModel>() //分类列表数据
    var errorMessageLiveData = MutableLiveData<String>() //提示信息


    fun getCartList(){
        getBaseNewMallRepository()?.getCatList(
            "1",
            "android",
            "1.9.0",
            RemoteCallback({
                // Success is judged by the code alone, whatever data holds.
                if (it.code == 0){
                    sortListLiveData.setValue(it.data)
                }else{
                    errorMessageLiveData.setValue(it.msg)
                }

            },{
                errorMessageLiveData.setValue(it)
            })
        )
    }
}
