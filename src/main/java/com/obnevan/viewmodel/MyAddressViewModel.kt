/*
 * Wraps the repository's address requests (list, delete, modify, insert and set default), each
 * sending one call with a RemoteCallback whose handler checks the response status. A status of 1
 * is treated as success and goes to the caller's optional observer. Any other status puts the
 * response message into errorMessageLiveData for the screen to observe.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AddressItem
import com.obnevan.model.BaseRequestBody
import com.obnevan.utils.ToastUtil

/**
 * 我的地址viewModel
 */
class MyAddressViewModel(application: Application) : BaseViewModel(application){

    /**
     * 错误信息
     */
    val errorMessageLiveData = MutableLiveData<String>()

    /**
     * 获取地址列表
     */
    fun addressList(observer: ((List<AddressItem>) -> Unit)? = null){
        // If getBaseRepository returns null, the safe call skips the request, so neither the
        // observer nor errorMessageLiveData hears anything; the same holds for every method here.
        getBaseRepository()?.addressList(1,20,RemoteCallback({
            it.status.run {
                if(this == 1){
                    // A status of 1 with null data or null rows calls neither the observer nor the
                    // error LiveData.
                    it.data?.rows?.let { rows ->
                        observer?.invoke(rows)
                    }
                } else {
                    // Assigning value rather than posting it means this callback must run on the
                    // main thread.
                    errorMessageLiveData.value = it.message
                }
            }
        })
        )
    }

    /**
     * 删除单个地址
     */
    fun deleteAddr(id: Int, observer: ((String) -> Unit)? = null){
        getBaseRepository()?.deleteAddr(id,RemoteCallback({
            with(it.status){
                if (this == 1) {
                    // The observer only receives the fixed string "1" as a success signal,
                    // followed by a toast.
                    observer?.invoke("1")
                    ToastUtil.showShort("删除成功")
                } else {
                    errorMessageLiveData.value = it.message
                }
            }

        }))
    }

    /**
     * 修改单个地址
     */
    fun modifyAddr(requestBody: BaseRequestBody, observer: ((String) -> Unit)? = null){
        getBaseRepository()?.modifyAddr(requestBody,RemoteCallback({
            with(it.status){
                // Unlike deleteAddr and setDefault, success here shows no toast; only the observer
                // is told.
                if (this == 1) {
                    observer?.invoke("1")
                } else {
                    errorMessageLiveData.value = it.message
                }
            }

        }))
    }

    /**
     * 添加单个地址
     */
    fun  insertAddr(requestBody: BaseRequestBody, observer: ((String) -> Unit)? = null){
        getBaseRepository()?.insertAddr(requestBody,RemoteCallback({
            with(it.status){
                if (this == 1) {
                    observer?.invoke("1")
                } else {
                    errorMessageLiveData.value = it.message
                }
            }

        },{
            // This second lambda's value is shown as a toast as is and never reaches
            // errorMessageLiveData.
            ToastUtil.showShort(it)
        }))
    }

    /**
     * 设置默认地址
     */
    fun  setDefault(id: Int, observer: ((String) -> Unit)? = null){
        getBaseRepository()?.setDefault(id,RemoteCallback({
            with(it.status){
                if (this == 1) {
                    observer?.invoke("1")
                    ToastUtil.showShort("修改成功")
                } else {
                    errorMessageLiveData.value = it.message
                }
            }

        }))
    }

}
